/*
 * Holds one dated KDJ indicator point with float k, d and j values, which fastjson fills from the
 * upper-case keys DATE, K, D and J.
 */
package com.cydavo.app.entry.indicator;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class KdjPoint implements IEntity {
    private static final long serialVersionUID = -9030499329477818690L;

    public String date;
    public float k;
    public float d;
    public float j;
    
    /**
     * The date is stored as the raw string from the JSON; nothing here parses or validates it, and
     * a missing key leaves it null.
     */
    @JSONField(name = "DATE")
    public void setDATE(String date) {
        this.date = date;
    }

    @JSONField(name = "DATE")
    public String getDATE() {
        return date;
    }

    @JSONField(name = "K")
    public void setK(float k) {
        this.k = k;
    }

    @JSONField(name = "K")
    public float getK() {
        return k;
    }

    @JSONField(name = "D")
    public void setD(float d) {
        this.d = d;
    }

    @JSONField(name = "D")
    public float getD() {
        return d;
    }

    @JSONField(name = "J")
    public void setJ(float j) {
        this.j = j;
    }

    @JSONField(name = "J")
    public float getJ() {
        return j;
    }

}
