/*
 * Holds one dated point of the BOLL indicator with three float values, boll, ub and lb, which
 * fastjson fills from the upper-case JSON keys DATE, BOLL, UB and LB.
 */
package com.cydavo.app.entry.indicator;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class BollPoint implements IEntity {
    private static final long serialVersionUID = 248639834445754056L;
    public String date;
    public float boll;
    public float ub;
    public float lb;
    
    /**
     * The key comes from the annotation rather than the field name, so renaming a field keeps the
     * JSON format, and the date stays the string as received.
     */
    @JSONField(name = "DATE")
    public void setDATE(String date) {
        this.date = date;
    }

    @JSONField(name = "DATE")
    public String getDATE() {
        return date;
    }

    @JSONField(name = "BOLL")
    public void setBOLL(float boll) {
        this.boll = boll;
    }

    @JSONField(name = "BOLL")
    public float getBOLL() {
        return boll;
    }

    @JSONField(name = "UB")
    public void setUB(float ub) {
        this.ub = ub;
    }

    @JSONField(name = "UB")
    public float getUB() {
        return ub;
    }

    @JSONField(name = "LB")
    public void setLB(float lb) {
        this.lb = lb;
    }

    @JSONField(name = "LB")
    public float getLB() {
        return lb;
    }

}
