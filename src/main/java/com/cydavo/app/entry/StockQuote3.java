/*
 * Extends the watchlist stock entry with a full quote: prices, volume, 52-week range, market and
 * trading status, and five levels of bid and ask prices with their volumes. applyJsonString first
 * lets WatchlistStock apply the same JSON text, then parses it again as a JSONObject and copies
 * each key into a field through JsonUtils helpers. Because the parent runs first, each field
 * assigned here ends up with the value this method reads. Text that is not a JSON object makes the
 * JSONObject constructor throw before any field here is assigned; the exception is printed, not
 * rethrown.
 */
package com.cydavo.app.entry;

import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StockQuote3 extends WatchlistStock {
    private static final long serialVersionUID = -8617804484986089344L;

    /**
     * Filled from the is_stock_index key; the is_ prefix is dropped in the field name.
     */
    public boolean stockIndex;

    /**
     * Filled from the is_attention key.
     */
    public boolean attention2;

    public float amount;

    public float buy;// 买一报

    public float high;

    public float low;

    public float open;

    /** 昨日收盘 */
    public float settlement;

    public float sell;// 卖一价

    public long volume;

    public String tickTime;

    public float amplitude;

    public float low52;// 52周最低

    public float high52;// 52周最高

    public int marketStatusCode;

    public String marketStatusInfo;

    public String stockStatusInfo;

    public QuoteSnapshot[] klinePoints;

    public DailyBar[] orderBook;

    /**
     * 交易状态
     */
    public String tradeStatus;

    public String tradeStatusText;
    public String name2; // 详情页成交量或成交额的显示文字

    /**
     * An int read from is_stop_trade, not a boolean, so callers compare it as a number.
     */
    public int stopTrade;

    /**
     * buyPrice1 to buyPrice5 and sellPrice1 to sellPrice5 come from m_buy_price1..5 and
     * m_sell_price1..5; the same digit pairs a price with the buyVol or sellVol of that number.
     */
    public float buyPrice1;

    public float buyPrice2;

    public float buyPrice3;

    public float buyPrice4;

    public float buyPrice5;

    public float sellPrice1;

    public float sellPrice2;

    public float sellPrice3;

    public float sellPrice4;

    public float sellPrice5;

    /**
     * Level volumes are long, read with optLong from m_buy_vol1..5 and m_sell_vol1..5.
     */
    public long buyVol1;

    public long buyVol2;

    public long buyVol3;

    public long buyVol4;

    public long buyVol5;

    public long sellVol1;

    public long sellVol2;

    public long sellVol3;

    public long sellVol4;

    public long sellVol5;
    @Override
    public void applyJsonString(String jsonString) {
        // Runs before the parsing below, so for any key both handle, the assignment in this method
        // is the one that remains.
        super.applyJsonString(jsonString);
        try {
            JSONObject object = new JSONObject(jsonString);
            this.stockIndex = JsonUtils.optBoolean(object, "is_stock_index");
            this.attention2 = JsonUtils.optBoolean(object, "is_attention");
            this.amount = JsonUtils.optFloat(object, "amount");
            this.buy = JsonUtils.optFloat(object, "buy");
            this.high = JsonUtils.optFloat(object, "high");
            this.low = JsonUtils.optFloat(object, "low");
            this.open = JsonUtils.optFloat(object, "open");
            // pricechange is not declared in this class; it is inherited and set here from the
            // pricechange key.
            this.pricechange = JsonUtils.optFloat(object, "pricechange");
            this.sell = JsonUtils.optFloat(object, "sell");
            this.settlement = JsonUtils.optFloat(object, "settlement");
            // ticktime is kept as the raw string; no time parsing happens here.
            this.tickTime = JsonUtils.optString(object, "ticktime");
            this.volume = JsonUtils.optLong(object, "volume");
            this.amplitude = JsonUtils.optFloat(object, "amplitude");
            this.low52 = JsonUtils.optFloat(object, "low52");
            this.high52 = JsonUtils.optFloat(object, "high52");
            this.stockStatusInfo = JsonUtils.optString(object, "stock_status_info");
            this.marketStatusCode = JsonUtils.optInt(object, "market_status_code");
            this.marketStatusInfo = JsonUtils.optString(object, "market_status_info");
            // trade_status is stored as text, while is_stop_trade below is read as an int.
            this.tradeStatus=JsonUtils.optString(object, "trade_status");
            this.stopTrade=JsonUtils.optInt(object, "is_stop_trade");
            this.buyPrice1=JsonUtils.optFloat(object,"m_buy_price1");
            this.buyPrice2=JsonUtils.optFloat(object,"m_buy_price2");
            this.buyPrice3=JsonUtils.optFloat(object,"m_buy_price3");
            this.buyPrice4=JsonUtils.optFloat(object,"m_buy_price4");
            this.buyPrice5=JsonUtils.optFloat(object,"m_buy_price5");
            this.sellPrice1=JsonUtils.optFloat(object,"m_sell_price1");
            this.sellPrice2=JsonUtils.optFloat(object,"m_sell_price2");
            this.sellPrice3=JsonUtils.optFloat(object,"m_sell_price3");
            this.sellPrice4=JsonUtils.optFloat(object,"m_sell_price4");
            this.sellPrice5=JsonUtils.optFloat(object,"m_sell_price5");
            
            this.buyVol1=JsonUtils.optLong(object,"m_buy_vol1");
            this.buyVol2=JsonUtils.optLong(object,"m_buy_vol2");
            this.buyVol3=JsonUtils.optLong(object,"m_buy_vol3");
            this.buyVol4=JsonUtils.optLong(object,"m_buy_vol4");
            this.buyVol5=JsonUtils.optLong(object,"m_buy_vol5");
            this.sellVol1=JsonUtils.optLong(object,"m_sell_vol1");
            this.sellVol2=JsonUtils.optLong(object,"m_sell_vol2");
            this.sellVol3=JsonUtils.optLong(object,"m_sell_vol3");
            this.sellVol4=JsonUtils.optLong(object,"m_sell_vol4");
            this.sellVol5=JsonUtils.optLong(object,"m_sell_vol5");
            
        } catch (JSONException e) {
            // Only a JSONException is caught; after printing it the method returns with whatever
            // fields were already assigned.
            e.printStackTrace();
        }

    }
}
