/*
 * Order record filled from a JSON string by fromJson, with one guarded read per key, so an
 * instance can be refilled and fields whose keys are absent keep their earlier values. Keys mix
 * snake_case, such as order_price and hold_id, with camelCase, such as shareTitle and orderTime.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class Order implements IEntity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -6202628237287628421L;
	// id
	public long id;
	// 用户ID
	public long uid;
	// 股票
	public String symbol;
	// 买or卖
	public int buyOrSell;
	// 委托价
	public float orderPrice;
	// 股数
	public long volume;
	// 金额
	public float amount;
	// 状态
	public int status;
	// 创建时间
	public String createdAt;
	// 修改时间
	public String updatedAt;
	// 佣金
	public float poundage;
	// 持仓ID
	public int holdId;
	// 成交金额
	public float trade;
	// 默认为0
	public int reserved;
	// 股票名称
	public String name;
	public String orderTime;
	public String shareTitle;
	public String shareContent;
	//挂单原因
	public String reason;

	/**
	 * Numeric fields are read only when the key is present and not JSON null, while string fields
	 * need only the key, so a string key holding JSON null still reaches getString.
	 */
	public void fromJson(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);

			if (!jsonObj.isNull("id")) {
				id = jsonObj.getLong("id");
			}
			if (!jsonObj.isNull("uid")) {
				uid = jsonObj.getLong("uid");
			}
			if (jsonObj.has("symbol")) {
				symbol = jsonObj.getString("symbol");
			}
			if (!jsonObj.isNull("buy_or_sell")) {
				buyOrSell = jsonObj.getInt("buy_or_sell");
			}
			if (!jsonObj.isNull("order_price")) {
				// Prices and amounts arrive as double and are narrowed to float, so a value like
				// 12.345678901 keeps only about seven significant digits, becoming 12.345679.
				orderPrice = (float) jsonObj.getDouble("order_price");
			}
			if (!jsonObj.isNull("volume")) {
				volume = jsonObj.getLong("volume");
			}
			if (!jsonObj.isNull("amount")) {
				amount = (float) jsonObj.getDouble("amount");
			}
			if (!jsonObj.isNull("status")) {
				status = jsonObj.getInt("status");
			}
			if (jsonObj.has("createdAt")) {
				createdAt = jsonObj.getString("createdAt");
			}
			if (jsonObj.has("updatedAt")) {
				updatedAt = jsonObj.getString("updatedAt");
			}
			if (!jsonObj.isNull("poundage")) {
				poundage = (float) jsonObj.getDouble("poundage");
			}
			if (!jsonObj.isNull("hold_id")) {
				holdId = jsonObj.getInt("hold_id");
			}
			if (!jsonObj.isNull("trade")) {
				trade = (float) jsonObj.getDouble("trade");
			}

			if (jsonObj.has("shareTitle")) {
				shareTitle = jsonObj.getString("shareTitle");
			}

			if (jsonObj.has("shareContent")) {
				shareContent = jsonObj.getString("shareContent");
			}

			if (jsonObj.has("name")) {
				name = jsonObj.getString("name");
			}

			if (jsonObj.has("orderTime")) {
				orderTime = jsonObj.getString("orderTime");
			}

			if (jsonObj.has("createdAt")) {
				createdAt = jsonObj.getString("createdAt");
			}

			if (jsonObj.has("updatedAt")) {
				updatedAt = jsonObj.getString("updatedAt");
			}
			
			if (jsonObj.has("reason")) {
				reason = jsonObj.getString("reason");
			}
			
		} catch (JSONException e) {
			// The exception is printed and swallowed, leaving fields read before the failing key
			// updated and the rest unchanged.
			e.printStackTrace();
		}
	}
}
