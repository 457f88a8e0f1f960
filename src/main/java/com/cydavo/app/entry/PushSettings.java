/*
 * Holds a user's push-notification switches, which the field notes describe as mostly 0/1 flags,
 * along with the uid and timestamps. Two paths fill it: parseJson reads a response that wraps the
 * settings in a result object, and fastjson binds a flat object through the annotated accessors.
 * The two paths do not use the same key for every field, so a change to one key must be checked
 * against both.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人推送设置
 */
public class PushSettings implements IEntity {

    private static final long serialVersionUID = -3404629990842739366L;
    public String uid; // uid
    @Deprecated
    public int priceChange; // 价格变化
    public int marketOpen; // 交易通知 0 不推送1 推送
    public int followPush;// 关注推送 0 不推送1 推送
    public int orderDone; // 订单完成 0 不推送1 推送
    @Deprecated
    public int blogPush; // 普通贴
    @Deprecated
    public int focusTrade; // 头条交易
    @Deprecated
    public int stockPrice;
    public int dailyReportPush; // 每日简报
    public String createdAt; // 创建时间
    public String updatedAt; // 更新时间

    /**
     * Unlike ChapterData2, ProfitData and RankInfo, this parser passes JSONException to the
     * caller. Unparseable text, or a result value that is not an object, throws before any field
     * is assigned.
     */
    public void parseJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // With no result key the call does nothing and every field keeps its previous value.
        if (json.has("result")) {
            JSONObject jsonObject = json.getJSONObject("result");
            this.uid = JsonUtils.optString(jsonObject, "uid");
            // The deprecated priceChange, blogPush and focusTrade are still assigned here;
            // stockPrice is not read by this method and changes only through its setter or
            // fastjson.
            this.priceChange = JsonUtils.optInt(jsonObject, "price_change");
            this.marketOpen = JsonUtils.optInt(jsonObject, "market_open");
            this.followPush = JsonUtils.optInt(jsonObject, "follow_push");
            this.orderDone = JsonUtils.optInt(jsonObject, "order_done");
            this.blogPush = JsonUtils.optInt(jsonObject, "blog_push");
            // This method reads focusTrade from focus_trade_push, while the fastjson accessors
            // below bind it to focus_trade.
            this.focusTrade = JsonUtils.optInt(jsonObject, "focus_trade_push");
            this.priceChange = JsonUtils.optInt(jsonObject, "price_change");
            this.dailyReportPush = JsonUtils.optInt(jsonObject, "daily_report_push");
            // The timestamps use camelCase keys (createdAt, updatedAt), unlike the snake_case
            // flags above, and are kept as raw strings.
            this.createdAt = JsonUtils.optString(jsonObject, "createdAt");
            this.updatedAt = JsonUtils.optString(jsonObject, "updatedAt");

        }
    }

    @JSONField(name = "uid")
    public void setUid(String uid) {
        this.uid = uid;
    }

    @JSONField(name = "uid")
    public String getUid() {
        return this.uid;
    }

    @JSONField(name = "price_change")
    public void setPriceChange(int priceChange) {
        this.priceChange = priceChange;
    }

    @JSONField(name = "price_change")
    public int getPriceChange() {
        return this.priceChange;
    }

    @JSONField(name = "market_open")
    public void setMarketOpen(int marketOpen) {
        this.marketOpen = marketOpen;
    }

    @JSONField(name = "market_open")
    public int getMarketOpen() {
        return this.marketOpen;
    }

    @JSONField(name = "follow_push")
    public void setFollowPush(int followPush) {
        this.followPush = followPush;
    }

    @JSONField(name = "follow_push")
    public int getFollowPush() {
        return this.followPush;
    }

    @JSONField(name = "order_done")
    public void setOrderDone(int orderDone) {
        this.orderDone = orderDone;
    }

    @JSONField(name = "order_done")
    public int getOrderDone() {
        return this.orderDone;
    }

    @JSONField(name = "blog_push")
    public void setBlogPush(int blogPush) {
        this.blogPush = blogPush;
    }

    @JSONField(name = "blog_push")
    public int getBlogPush() {
        return this.blogPush;
    }

    @JSONField(name = "focus_trade")
    public void setFocusTrade(int focusTrade) {
        this.focusTrade = focusTrade;
    }

    @JSONField(name = "focus_trade")
    public int getFocusTrade() {
        return this.focusTrade;
    }

    /**
     * stock_price is bound only on the fastjson path.
     */
    @JSONField(name = "stock_price")
    public void setStockPrice(int stockPrice) {
        this.stockPrice = stockPrice;
    }

    @JSONField(name = "stock_price")
    public int getStockPrice() {
        return this.stockPrice;
    }

    /**
     * dailyReportPush uses daily_report_push on both paths.
     */
    @JSONField(name = "daily_report_push")
    public void setDailyReportPush(int dailyReportPush) {
        this.dailyReportPush = dailyReportPush;
    }

    @JSONField(name = "daily_report_push")
    public int getDailyReportPush() {
        return this.dailyReportPush;
    }

    /**
     * On this path createdAt and updatedAt also bind by their literal camelCase names, matching
     * the keys parseJson uses.
     */
    @JSONField(name = "createdAt")
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @JSONField(name = "createdAt")
    public String getCreatedAt() {
        return this.createdAt;
    }

    @JSONField(name = "updatedAt")
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @JSONField(name = "updatedAt")
    public String getUpdatedAt() {
        return this.updatedAt;
    }
}
