/*
 * Runs the focus request for one symbol on its own thread and signals the outcome through the
 * callback handler. It sends 1 when "result" equals success in any letter case, 0 for any other
 * result value, and -1 when the request throws RequestException.
 */
package com.cydavo.app.stock;

import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class StockSymbolCheckTask extends Thread {
    final StockApi owner;
    private final String symbol;
    private final CallbackHandler callbackHandler;

    StockSymbolCheckTask(StockApi stockApi, String symbol, CallbackHandler callbackHandler) {
        this.owner = stockApi;
        this.symbol = symbol;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public void run() {
        try {
            final String stockCheckUrl = ApiUrls.focusStockUrl();
            LinkedHashMap<String, Object> attr = new LinkedHashMap<String, Object>();
            // The symbol is the only GET parameter, matching the blocking
            // StockApi.checkStockSymbol.
            attr.put("symbol", symbol);
            final String responseBody = RequestHelper.get(stockCheckUrl, attr);
            
            try {
                JSONObject json = new JSONObject(responseBody);
                if (json.has("result")) {
                    // The comparison ignores case, so SUCCESS or Success also yield 1.
                    if ("success".equalsIgnoreCase(json.getString("result"))) {
                        callbackHandler.sendEmptyMessage(1);
                    } else {
                        callbackHandler.sendEmptyMessage(0);
                    }
                }
            } catch (JSONException e) {
                // ignore
                e.printStackTrace();
            }
        } catch (RequestException e) {
            e.printStackTrace();
            callbackHandler.sendEmptyMessage(-1);
        }
    }
}
