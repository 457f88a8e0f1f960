/*
 * Holds String.format patterns with one %s slot each for stock statistics: holder count, average
 * position, searches and buyers today and total profit, with the caller supplying the value text.
 */
package com.cydavo.app.constants;

/**
 * 格式文本相关
 * 
 */
public class StatTexts {

	public static class Formats {

		public static final String holdersFormat = "已有%s人持有";

		public static final String averagePositionFormat = "平均仓位%s";
		
		public static final String searchesTodayFormat = "今天%s次搜索";
		
		public static final String buyersTodayFormat = "今天%s人买入";
		
		public static final String totalProfitFormat = "共收益%s元";

		/** The same texts under the names the stock rows use. */
		public static final String formatText1 = holdersFormat;
		public static final String formatText2 = averagePositionFormat;
		public static final String formatText3 = searchesTodayFormat;
		public static final String formatText4 = buyersTodayFormat;
		public static final String formatText5 = totalProfitFormat;
	}
}
