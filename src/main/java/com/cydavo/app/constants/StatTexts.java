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
	}
}
