/*
 * Holds one dated MACD point with float dif, dea and macd values, which fastjson maps from the
 * upper-case keys DATE, DIF, DEA and MACD.
 */
package com.cydavo.app.entry.indicator;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class MacdPoint implements IEntity {
    private static final long serialVersionUID = -6640589920394380535L;

    public String date;
    public float dif;
    public float dea;
    public float macd;

    /**
     * The annotation, not the method name, fixes each key, so the accessors can be renamed without
     * changing the JSON format; the date stays an unparsed string.
     */
    @JSONField(name = "DATE")
    public void setDATE(String date) {
        this.date = date;
    }

    @JSONField(name = "DATE")
    public String getDATE() {
        return date;
    }

    @JSONField(name = "DIF")
    public void setDIF(float dif) {
        this.dif = dif;
    }

    @JSONField(name = "DIF")
    public float getDIF() {
        return dif;
    }

    @JSONField(name = "DEA")
    public void setDEA(float dea) {
        this.dea = dea;
    }

    @JSONField(name = "DEA")
    public float getDEA() {
        return dea;
    }

    @JSONField(name = "MACD")
    public void setMACD(float macd) {
        this.macd = macd;
    }

    @JSONField(name = "MACD")
    public float getMACD() {
        return macd;
    }

}
