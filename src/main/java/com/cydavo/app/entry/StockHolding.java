/*
 * Represents one stock position on top of MarketInfo: identity and owner, volumes, prices, profit
 * and cost figures, and server timestamps. It is filled either by fastjson through the annotated
 * accessor pairs or by applyJsonString, which lets MarketInfo parse the same text first and then
 * overwrites this class's fields. Hold and build day counts are not parsed from the JSON; they are
 * computed lazily from createdAt through DateUtils and cached in private fields. clone returns the
 * result of super.clone, or null if cloning fails.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 持仓信息 */
public class StockHolding extends MarketInfo implements Cloneable {
	
	private static final long serialVersionUID = -19052292701940395L;

	// -------------- 股票基本信息 --------------
	public String id; // id
	public long uid; // 所属用户
	public int sort; // 股票类型
	public long avaibleVolume; // 可用数量
	public float price; // 交易价格
	public float earn; // 盈亏
	public float trade; // 交易量
	public float cnyPrice; // 人民币价格
	public long volume;
	public int sortNum;

	// ---------------- 服务器交易时间 ----------------
	public String createdAt; // 创建时间
	public float changePercent;
	public String updatedAt; // 更新时间
	/**
	 * The notes describe totalEarnRoi as total profit over cost. Nothing here derives it from
	 * totalEarn and totalCost; it is taken as sent.
	 */
	public float totalEarn; // 总盈亏
	public float totalEarnRoi; // 总盈亏占成本比例
	public float averagePrice; // 平均价格
	public float totalCost; // 总成本
	public float buyCost; // 买入成本

	// ------------------ 其他 ---------------------
	private int holdDay;
	private int buildDay;

	@JSONField(name="id")
	public void setId(String id) {
		this.id = id;
	}

	@JSONField(name="id")
	public String getId() {
		return this.id;
	}

	@JSONField(name="uid")
	public void setUid(long uid) {
		this.uid = uid;
	}

	@JSONField(name="uid")
	public long getUid() {
		return this.uid;
	}

	@JSONField(name="sort")
	public void setSort(int sort) {
		this.sort = sort;
	}

	@JSONField(name="sort")
	public int getSort() {
		return this.sort;
	}

	@JSONField(name="earn")
	public void setEarn(float earn) {
		this.earn = earn;
	}

	@JSONField(name="earn")
	public float getEarn() {
		return this.earn;
	}

	@JSONField(name="avaible_volume")
	public void setAvaibleVolume(long avaibleVolume) {
		this.avaibleVolume = avaibleVolume;
	}

	@JSONField(name="avaible_volume")
	public long getAvaibleVolume() {
		return this.avaibleVolume;
	}

	@JSONField(name="price")
	public void setPrice(float price) {
		this.price = price;
	}

	@JSONField(name="price")
	public float getPrice() {
		return this.price;
	}

	@JSONField(name="volume")
	public void setVolume(long volume) {
		this.volume = volume;
	}

	@JSONField(name="volume")
	public long getVolume() {
		return this.volume;
	}

	@JSONField(name="trade")
	public void setTrade(float trade) {
		this.trade = trade;
	}

	@JSONField(name="trade")
	public float getTrade() {
		return this.trade;
	}

	@JSONField(name="createdAt")
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	@JSONField(name="createdAt")
	public String getCreatedAt() {
		return this.createdAt;
	}

	/**
	 * On the fastjson path changePercent binds under the camelCase key changePercent;
	 * applyJsonString does not assign it.
	 */
	@JSONField(name="changePercent")
	public void setChangePercent(float changePercent) {
		this.changePercent = changePercent;
	}

	@JSONField(name="changePercent")
	public float getChangePercent() {
		return this.changePercent;
	}

	@JSONField(name="updatedAt")
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	@JSONField(name="updatedAt")
	public String getUpdatedAt() {
		return this.updatedAt;
	}

	@JSONField(name="cny_price")
	public void setCnyPrice(float cnyPrice) {
		this.cnyPrice = cnyPrice;
	}

	@JSONField(name="cny_price")
	public float getCnyPrice() {
		return this.cnyPrice;
	}

	@JSONField(name="sort_num")
	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	@JSONField(name="sort_num")
	public int getSortNum() {
		return this.sortNum;
	}

	@JSONField(name="total_earn")
	public void setTotalEarn(float totalEarn) {
		this.totalEarn = totalEarn;
	}

	@JSONField(name="total_earn")
	public float getTotalEarn() {
		return this.totalEarn;
	}

	@JSONField(name="total_earn_roi")
	public void setTotalEarnRoi(float totalEarnRoi) {
		this.totalEarnRoi = totalEarnRoi;
	}

	@JSONField(name="total_earn_roi")
	public float getTotalEarnRoi() {
		return this.totalEarnRoi;
	}

	@JSONField(name="average_price")
	public void setAveragePrice(float averagePrice) {
		this.averagePrice = averagePrice;
	}

	@JSONField(name="average_price")
	public float getAveragePrice() {
		return this.averagePrice;
	}

	@JSONField(name="total_cost")
	public void setTotalCost(float totalCost) {
		this.totalCost = totalCost;
	}

	@JSONField(name="total_cost")
	public float getTotalCost() {
		return this.totalCost;
	}

	@JSONField(name="buy_cost")
	public void setBuyCost(float buyCost) {
		this.buyCost = buyCost;
	}

	@JSONField(name="buy_cost")
	public float getBuyCost() {
		return this.buyCost;
	}


    /**
     * avgPrice (avg_price) and averagePrice (average_price) are separate fields filled from
     * separate keys, and neither is computed from the other.
     */
    @JSONField(name="avg_price")
    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    @JSONField(name="avg_price")
    public float getAvgPrice() {
        return this.avgPrice;
    }
    
	/**
	 * Computes the day count between createdAt and updatedAt on the first call and caches it.
	 * Because 0 marks an empty cache, a span that comes out as 0 is recomputed on every call. A
	 * cached value is not refreshed when the timestamps change later unless setHoldDay(0) clears
	 * it.
	 */
	public int getHoldDay() {
		if (holdDay == 0) {
			holdDay = DateUtils.daysBetween(createdAt, updatedAt);
		}
		return holdDay;
	}
	
	/**
	 * Uses the same caching as getHoldDay but works from createdAt alone. There is no setter for
	 * buildDay, so once a nonzero count is cached it stays for the life of this object.
	 */
	public int getBuildDay() {
		if (buildDay == 0) {
			buildDay = DateUtils.daysSince(createdAt);
		}

		return buildDay;
	}

	public void setHoldDay(int holdDay) {
		this.holdDay = holdDay;
	}

    @Override
    public void applyJsonString(String jsonString) {
        super.applyJsonString(jsonString);
        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            this.id = JsonUtils.optString(jsonObject, "id"); // id
            this.uid = JsonUtils.optLong(jsonObject, "uid"); // 所属用户
            this.sort = JsonUtils.optInt(jsonObject, "sort"); // 股票类型
            this.avaibleVolume = JsonUtils.optLong(jsonObject, "avaible_volume"); // 可用数量
            this.price = JsonUtils.optFloat(jsonObject, "price"); // 交易价格
            this.earn = JsonUtils.optFloat(jsonObject, "earn"); // 盈亏
            this.trade = JsonUtils.optFloat(jsonObject, "trade"); // 交易量
            this.cnyPrice = JsonUtils.optFloat(jsonObject, "cny_price"); // 人民币价格
            this.volume = JsonUtils.optLong(jsonObject, "volume");
            this.sortNum = JsonUtils.optInt(jsonObject, "sort_num");

            // These two values feed getHoldDay and getBuildDay, but any day counts already cached
            // are not reset here.
            this.createdAt = JsonUtils.optString(jsonObject, "createdAt"); // 创建时间
            this.updatedAt = JsonUtils.optString(jsonObject, "updatedAt"); // 更新时间
            this.totalEarn = JsonUtils.optFloat(jsonObject, "total_earn"); // 总盈亏
            this.totalEarnRoi = JsonUtils.optFloat(jsonObject, "total_earn_roi"); // 总盈亏占成本比例
            this.averagePrice = JsonUtils.optFloat(jsonObject, "average_price"); // 平均价格
            this.totalCost = JsonUtils.optFloat(jsonObject, "total_cost"); // 总成本
            this.buyCost = JsonUtils.optFloat(jsonObject, "buy_cost"); // 买入成本
            this.avgPrice = JsonUtils.optFloat(jsonObject, "avg_price"); // 均价
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public float avgPrice; // 均价
    
	@Override
	public Object clone() {
		StockHolding o = null;

		try {
			o = (StockHolding) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return o;
	}
}
