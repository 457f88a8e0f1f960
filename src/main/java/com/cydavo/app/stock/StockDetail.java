/*
 * Carries the parsed parts of a stock detail reply; StockApi sets each field when the matching key
 * appears, and the field stays null otherwise. The full detail call can fill all seven fields,
 * while the brief refresh never sets kChartData, financeReport or stockStatistic.
 */
package com.cydavo.app.stock;

import com.cydavo.app.entry.Notification2;
import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.MoneyReport;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.Trade;
import com.cydavo.app.entry.ViewStats;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

public class StockDetail extends BaseResponse {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 524588285229684836L;
    private StockQuote3 stock;
    /**
     * Raw list whose entries are NameValuePair objects built from extend_data_list.
     */
    private ArrayList extendData;
    /**
     * Rows with an open of zero have already been dropped, and negative volumes have been set to
     * zero.
     */
    private QuoteSnapshot[] kChartData;
    private MoneyReport financeReport;
    private ViewStats stockStatistic;
    /**
     * Ordered newest first, as produced by StockApi.parseRealRecords.
     */
    private Trade[] stockRealRecords;
    private Notification2[] stockPriceTips;
    
    
    public Notification2[] getStockPriceTips() {
		return stockPriceTips;
	}

	public void setStockPriceTips(Notification2[] stockPriceTips) {
		this.stockPriceTips = stockPriceTips;
	}

	public Trade[] getStockRealRecords() {
        return stockRealRecords;
    }

    public void setStockRealRecords(Trade[] stockRealRecords) {
        this.stockRealRecords = stockRealRecords;
    }

    public ViewStats getStockStatistic() {
        return stockStatistic;
    }

    public void setStockStatistic(ViewStats stockStatistic) {
        this.stockStatistic = stockStatistic;
    }

    public MoneyReport getFinanceReport() {
        return financeReport;
    }

    public void setFinanceReport(MoneyReport financeReport) {
        this.financeReport = financeReport;
    }

    public StockQuote3 getStock() {
        return stock;
    }

    public void setStock(StockQuote3 stock) {
        this.stock = stock;
    }

    public ArrayList getExtendData() {
        return extendData;
    }

    public void setExtendData(ArrayList extendData) {
        this.extendData = extendData;
    }

    public QuoteSnapshot[] getkChartData() {
        return kChartData;
    }

    public void setkChartData(QuoteSnapshot[] kChartData) {
        this.kChartData = kChartData;
    }

}
