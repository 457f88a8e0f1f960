/*
 * Fastjson bean for one profit entry: pid, time, stock name and earn_roi, each mapped to its JSON
 * key by paired @JSONField accessors.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class ProfitRecord implements IEntity {

    private static final long serialVersionUID = -5717013666719430178L;

    public String pid;
    
    @JSONField(name = "pid")
    public String getPid() { return pid; }

    @JSONField(name = "pid")
    public void setPid(String pid) { this.pid=pid; }
    
    /**
     * time is kept as the raw string; no date parsing happens here.
     */
    public String time;
    
    @JSONField(name = "time")
    public String getTime() { return time; }

    @JSONField(name = "time")
    public void setTime(String time) { this.time=time; }
    
    public String stockName;
    
    @JSONField(name = "stock_name")
    public String getStockName() { return stockName; }

    @JSONField(name = "stock_name")
    public void setStockName(String stockName) { this.stockName=stockName; }
            
    /**
     * earn_roi is stored as sent; this class applies no scaling or rounding.
     */
    public float earnRoi;
    
    @JSONField(name = "earn_roi")
    public float getEarnRoi() { return earnRoi; }

    @JSONField(name = "earn_roi")
    public void setEarnRoi(float earnRoi) { this.earnRoi=earnRoi; }
    
}
