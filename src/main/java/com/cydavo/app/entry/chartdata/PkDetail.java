/*
 * Response body for one PK match: id, players, kline points, duration, total coins, stock name and
 * symbol, plus MACD, KDJ and BOLL indicator arrays. Fastjson drives it through @JSONField
 * accessors; players and macd arrive as JSON text handed to JsonUtils.parseArray, kline is parsed
 * by hand from nested arrays, and kdj and boll are taken as typed arrays directly.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.indicator.BollPoint;
import com.cydavo.app.entry.indicator.KdjPoint;
import com.cydavo.app.entry.indicator.MacdPoint;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PkDetail extends BaseResponse implements IEntity {

    private static final long serialVersionUID = -8048106503980665988L;

    public String pkid;

    @JSONField(name = "pkid")
    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    @JSONField(name = "pkid")
    public String getPkid() {
        return pkid;
    }

    public RankedPlayer[] players;

    @JSONField(name = "players")
    public RankedPlayer[] getPlayers() {
        return players;
    }

    @JSONField(name = "players")
    public void setPlayers(String jsonArray) {
        this.players = JsonUtils.parseArray(jsonArray,
                RankedPlayer.class);
    }

    public QuoteSnapshot[] kline;

    @JSONField(name = "kline")
    public QuoteSnapshot[] getKline() {
        return kline;
    }

    /**
     * Expects an array of rows, each itself an array read by position: 0 code, 1 open, 2 close, 3
     * high, 4 low, 5 volume.
     */
    @JSONField(name = "kline")
    public void setKline(String array) {
        try {
            JSONArray jsonArray = new JSONArray(array);
            int length = jsonArray.length();
            List<QuoteSnapshot> lists = new ArrayList<QuoteSnapshot>();
            for (int i = 0; i < length; i++) {
                JSONArray array2 = jsonArray.getJSONArray(i);
                QuoteSnapshot point = new QuoteSnapshot();
                // The code is read before the open check, so even a row that gets skipped must
                // have a readable first element.
                point.code = array2.getString(0);
                point.open = (float) array2.getDouble(1);
                // points with a zero open price are skipped
                if (point.open != 0) {
                    point.close = (float) array2.getDouble(2);
                    point.high = (float) array2.getDouble(3);
                    point.low = (float) array2.getDouble(4);
                    long volume = array2.getLong(5);
                    // Non-positive volumes are stored as 0: a row ["a", 10.5, 11.0, 12.0, 10.0,
                    // -3] keeps its prices and gets volume 0, while a row with open 0 is dropped
                    // before its later values are read.
                    if (volume <= 0) {
                        volume = 0;
                    }
                    point.volume = volume;
                    lists.add(point);
                }
            }
            // The target array has the number of kept points, so skipped entries leave no gaps.
            QuoteSnapshot[] snapshots = lists
                    .toArray(new QuoteSnapshot[lists.size()]);
            // Assigned only after every row parses; any exception, such as a row shorter than six
            // elements, is swallowed and leaves kline at its earlier value.
            this.kline = snapshots;
        } catch (Exception e) {
        }
    }

    /**
     * The JSON key is duration, reached through getTime and setTime; the method names do not match
     * the key.
     */
    public long duration;

    @JSONField(name = "duration")
    public long getTime() {
        return duration;
    }

    @JSONField(name = "duration")
    public void setTime(long time) {
        this.duration = time;
    }

    public long coinAll;

    @JSONField(name = "coin_all")
    public long getCoinAll() {
        return coinAll;
    }

    @JSONField(name = "coin_all")
    public void setCoinAll(long coinAll) {
        this.coinAll = coinAll;
    }

    public String stockName;

    @JSONField(name = "stock_name")
    public String getStockName() {
        return stockName;
    }

    @JSONField(name = "stock_name")
    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String symbol;


    @JSONField(name = "symbol")
    public String getSymbol() {
        return symbol;
    }
    
    @JSONField(name = "symbol")
    public void setSymbol(String symbol) {
        this.symbol=symbol;
    }
    
    public MacdPoint[] macd;

    @JSONField(name = "macd")
    public MacdPoint[] getMacd() {
        return macd;
    }

    /**
     * Like setPlayers, this takes the raw JSON array text rather than a typed array.
     */
    @JSONField(name = "macd")
    public void setMacd(String jsonArray) {
        this.macd = JsonUtils.parseArray(jsonArray,
                MacdPoint.class);
    }
    
    public KdjPoint[] kdj;

    /**
     * Unlike macd, kdj and boll are received as already typed arrays.
     */
    @JSONField(name = "kdj")
    public void setKdj(KdjPoint[] kdj){this.kdj=kdj;}
    
    @JSONField(name = "kdj")
    public KdjPoint[] getKdj() {
        return kdj;
    }
    
    public BollPoint[] boll;
    
    @JSONField(name = "boll")
    public void setBoll(BollPoint[] boll){
        this.boll=boll;
    }

    @JSONField(name = "boll")
    public BollPoint[] getBoll() {
        return boll;
    }
}
