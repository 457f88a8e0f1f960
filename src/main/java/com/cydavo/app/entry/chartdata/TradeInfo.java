/*
 * Holds one trade marker, a buy flag and an int index, which fastjson maps under long keys buy and
 * index and short keys b and i, while toJson builds the short form with org.json.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeInfo implements IEntity {
    private static final long serialVersionUID = 1611019549806149299L;
    public boolean buy;
    public int index;

    @JSONField(name = "buy")
    public void setBuy(boolean b) {
        buy = b;
    }

    @JSONField(name = "buy")
    public boolean getBuy() {
        return buy;
    }

    @JSONField(name = "index")
    public void setIndex(int i) {
        index = i;
    }

    @JSONField(name = "index")
    public int getIndex() {
        return index;
    }

    /**
     * The short-key accessors share the buy and index fields, so input using either key name fills
     * the same object.
     */
    @JSONField(name = "b")
    public void setB(boolean b) {
        buy = b;
    }

    @JSONField(name = "b")
    public boolean getB() {
        return buy;
    }

    @JSONField(name = "i")
    public void setI(int i) {
        index = i;
    }

    @JSONField(name = "i")
    public int getI() {
        return index;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            // %1s only sets a minimum width of one, so index 3 and buy true give {"i":3,"b":true};
            // on a JSONException the trace is printed and null is returned.
            jsonObject = new JSONObject(String.format("{\"i\":%1s,\"b\":%2s}", index, buy));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
