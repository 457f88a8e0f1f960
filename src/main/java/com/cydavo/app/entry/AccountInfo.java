/*
 * Fills an account snapshot from a server JSON object: balances and the new-account flag come from
 * a nested "moneys" object, and the stock list comes from a "stocks" array whose entries are each
 * parsed by WatchlistStock.applyJson. A field is read only when its key is present, so absent keys
 * leave that field at its prior value.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements IEntity {
    private static final long serialVersionUID = -6448638811570294360L;

    public double moneyFree; // 股币数量
    public double moneyCn; // 大陆股币数量
    public double moneyHk; // 港股币数量
    public double moneyUs; // 美股币数量

    public WatchlistStock[] stocks; // 股票列表（无数据时为空）

    public boolean newAccount; // 是否新手账号

    /**
     * Null input is ignored. A JSONException, such as a key holding the wrong type, is printed and
     * aborts the rest of the parse, so fields read before it stay assigned.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                if (jsonObject.has("moneys")) {
                    JSONObject moneys = jsonObject.getJSONObject("moneys");
                    if (moneys.has("money_free")) {
                        moneyFree = moneys.getDouble("money_free");
                    }
                    if (moneys.has("money_cn")) {
                        moneyCn = moneys.getDouble("money_cn");
                    }
                    if (moneys.has("money_hk")) {
                        moneyHk = moneys.getDouble("money_hk");
                    }
                    if (moneys.has("money_us")) {
                        moneyUs = moneys.getDouble("money_us");
                    }
                    if (moneys.has("is_new_account")) {
                        // Only the integer 1 sets the flag; any other integer, such as 0 or 2,
                        // clears it.
                        newAccount = (moneys.getInt("is_new_account") == 1 ? true : false);
                    }
                }

                if (jsonObject.has("stocks")) {
                    JSONArray stocksArray = jsonObject.getJSONArray("stocks");
                    // An empty array leaves stocks as it was (null on a fresh object) rather than
                    // making a zero-length array.
                    if (stocksArray.length() != 0) {
                        stocks = new WatchlistStock[stocksArray.length()];
                        for (int i = 0; i < stocks.length; i++) {
                            WatchlistStock stock = new WatchlistStock();
                            JSONObject stockObject = stocksArray.getJSONObject(i);
                            stock.applyJson(stockObject);
                            stocks[i] = stock;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
