/*
 * Rebuilds a position from its trade history. The constructor records the trade list and the days
 * since the first trade. updateMetrics replays the trades in list order to derive a fee-weighted
 * cost price, the remaining quantity and the total gain, then prices the remainder at the stock's
 * latest price. The inherited profit and market value are computed after the replay, as in
 * PositionStats.
 */
package com.cydavo.app.utils;

import com.cydavo.app.entry.Trade;
import com.cydavo.app.entry.WatchlistStock;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TradeHoldingStats extends PositionStats {
	/**
	 * 每股浮动盈亏
	 */
	private float priceGap;
	/**
	 * 持仓收益率 = 现价/成本价 - 1
	 */
	private float returnRate;
	
	/**
	 * 持仓市值 = 现价 × 持仓数量
	 */
	private float positionValue;
	
	/**
	 * 买入此股的持有天数
	 */
	private int daysHeld;
	
	/**
	 * 持仓过程中的总收益 = 持仓市值 + 减仓所得 - 加仓所用
	 */
	private float totalGain;
	
	private List trades;
	
	public TradeHoldingStats(WatchlistStock stock, Trade[] trades){
		this(stock, trades != null ? Arrays.asList(trades) : null);
	}
	
	/**
	 * Uses the no-argument base constructor, so cost price and quantity start at 0 and the stock's
	 * hold is not read. A parse failure on the first trade time leaves daysHeld at 0.
	 */
	public TradeHoldingStats(WatchlistStock stock, List trades){
		this.stock = stock;
		daysHeld = 0;
		this.trades = trades;
		if(this.trades != null && this.trades.size() > 0){
			try {
				//以第一条交易记录的时间计算持有天数
				daysHeld = DateUtils.daysBetween(DateUtils.parseDate(((Trade)this.trades.get(0)).tradeTime), new Date());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Needs a non-null trade list. Each call adds the trades on top of the current cost, quantity
	 * and total gain, so a second call counts every trade again.
	 */
	@Override
	public void updateMetrics(){
		Trade t;
		for(Object o : trades){
			t = (Trade)o;
			//买入/加仓（类型0），更新成本价和持仓数量，减少收益（因为有资金投入）
			if(t.buyOrSell == 0){
				//含手续费的加权平均成本价
				costPrice = (costPrice * quantity + t.price * (t.poundage/1000F + 1) * t.volume) / (quantity + t.volume);
				// Poundage is divided by 1000 and applied to the amount. Buying 100 at 10 with
				// poundage 3 costs 1003, so from an empty position the cost price becomes 10.03
				// and the total gain −1003.
				totalGain -= t.volume * t.price * (t.poundage/1000F + 1);
				quantity += t.volume;
			} else{
				//卖出/减仓，更新持仓数量，增加收益（因为有资金获得）
				//收益增加，扣除手续费
				totalGain += t.volume * t.price * (1 - t.poundage/1000F);
				// Selling 50 at 12 with poundage 3 then adds 598.2, leaving a total gain of −404.8
				// and 50 shares; sells never change the cost price.
				quantity -= t.volume;
			}
			
		}
		//每股浮动盈亏 = 现价 - 每股成本
		priceGap = stock.trade - costPrice;
		// With cost 10.03 and price 12 the rate is about 0.196.
		returnRate = relativeChange(stock.trade, costPrice);
		//持仓市值 = 现价 × 持仓数量
		positionValue = quantityTimesPrice(quantity, stock.trade);
		profit = calcProfit(stock.trade, costPrice, quantity);
		marketValue = calcValue(quantity, stock.pricechange);
		// Adding the remaining value completes the total: 50 shares at 12 add 600, giving 195.2
		// for the example above.
		totalGain += positionValue;
	}
	
	
	public float getPriceGap() {
		return priceGap;
	}

	public float getReturnRate() {
		return returnRate;
	}

	public float getPositionValue() {
		return positionValue;
	}

	public int getDaysHeld() {
		return daysHeld;
	}
	
	public float getTotalGain() {
		return totalGain;
	}
}
