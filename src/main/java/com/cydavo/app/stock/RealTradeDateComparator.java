package com.cydavo.app.stock;

import com.cydavo.app.entry.Trade;
import com.cydavo.app.utils.DateUtils;

import java.text.ParseException;
import java.util.Comparator;

/**
 * Orders Trade objects in ascending order of their tradeTime, parsing both strings with
 * DateUtils.parseDate.
 */
class RealTradeDateComparator implements Comparator{
    
    final StockRealTradeDetailActivity activity;
    
    RealTradeDateComparator(StockRealTradeDetailActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((Trade) lhs, (Trade) rhs);
        
    }
    
    public int compareByDate(Trade lhs, Trade rhs) {
        int result = 0;
        try {
            result = DateUtils.parseDate(lhs.tradeTime).compareTo(DateUtils.parseDate(rhs.tradeTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
