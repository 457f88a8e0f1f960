/*
 * Sends a new ordering of stocks to the server on its own thread and reports the outcome through
 * the callback handler. It sends 1 when the reply has a "result" key, 0 when it has none, and -1
 * when the request throws RequestException.
 */
package com.cydavo.app.stock;

import com.cydavo.app.entry.CallbackHandler;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SortStocksTask extends Thread {
    final StockApi owner;
    private final JSONArray sortArray;
    private final CallbackHandler callbackHandler;

    SortStocksTask(StockApi stockApi, JSONArray sortArray, CallbackHandler callbackHandler) {
        this.owner = stockApi;
        this.sortArray = sortArray;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public void run() {
        try {
            final String focusSortUrl = ApiUrls.focusSortUrl();
            LinkedHashMap<String, Object> attr = new LinkedHashMap<String, Object>();
            // The array is turned into its JSON text and sent as the single sortArr parameter of a
            // GET request.
            attr.put("sortArr", sortArray.toString());
            final String responseBody = RequestHelper.get(focusSortUrl, attr);
            
            try {
                JSONObject json = new JSONObject(responseBody);
                // Only the presence of the key counts here; its value is never read.
                if (json.has("result")) {
                    callbackHandler.sendEmptyMessage(1);
                } else {
                    callbackHandler.sendEmptyMessage(0);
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
