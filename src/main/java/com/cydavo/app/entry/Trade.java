/*
 * Trade record, built either through the five-argument constructor or from a JSON string by
 * fromJson; fields that neither path sets keep their Java defaults of 0 or null.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class Trade implements IEntity{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -9155884713369205727L;

	//用户ID
	public long uid;	
	//id
	public int id;	
	//买卖方向
	public int buyOrSell;	
	//成交价
	public float price;	
	//佣金
	public float poundage;	
	//成交股数
	public long volume;	
	//创建时间
	public String createdAt;
	//修改时间
	public String updatedAt;	
	//成交时间
	public String tradeTime;	
	
	public Trade() {
		super();
	}
	
	/**
	 * Sets only price, direction, volume, commission and trade time; uid, id, createdAt and
	 * updatedAt remain 0 or null.
	 */
	public Trade(float price, int buyOrSell, long volume, float poundage,
			String tradeTime) {
		super();
		this.price = price;
		this.buyOrSell = buyOrSell;
		this.volume = volume;
		this.poundage = poundage;
		this.tradeTime = tradeTime;
	}


	/**
	 * Numbers are read when the key is present and not JSON null, with price and poundage narrowed
	 * from double to float; strings need only the key. A JSONException is printed, keeping fields
	 * already read.
	 */
	public void fromJson(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if(!jsonObj.isNull("uid")){
				uid = jsonObj.getLong("uid");
			}
			if(!jsonObj.isNull("id")){
				id = jsonObj.getInt("id");
			}
			if(!jsonObj.isNull("buy_or_sell")){
				buyOrSell = jsonObj.getInt("buy_or_sell");
			}
			if(!jsonObj.isNull("price")){
				price =  (float) jsonObj.getDouble("price");
			}
			if(!jsonObj.isNull("poundage")){
				poundage = (float) jsonObj.getDouble("poundage");
			}
			if(!jsonObj.isNull("volume")){
				volume = jsonObj.getLong("volume");
			}
			if (jsonObj.has("createdAt")) {
				createdAt = jsonObj.getString("createdAt");
			}
			if (jsonObj.has("updatedAt")) {
				updatedAt = jsonObj.getString("updatedAt");
			}
			if (jsonObj.has("trade_time")) {
				tradeTime = jsonObj.getString("trade_time");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
