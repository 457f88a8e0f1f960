/*
 * Reads and writes three per-user boolean flags through the MultiUserPrefs singleton with
 * getBoolean2 and putBoolean2. Each getter and setter pair shares one key string. The detail guide
 * flag reads as true while unset, and both refresh flags read as false.
 */
package com.cydavo.app.utils;

import com.cydavo.app.prefs.MultiUserPrefs;

public class StockPrefs {

	public static boolean isStockDetailGuideShown() {
		return MultiUserPrefs.getInstance().getBoolean2("stock_detail_action_guide", true);
	}

	public static void setStockDetailGuideShown(boolean shown) {
		MultiUserPrefs.getInstance().putBoolean2("stock_detail_action_guide", shown);
	}
	
	public static boolean isHkStockNotRefresh() {
		return MultiUserPrefs.getInstance().getBoolean2("hk_stock_not_refresh", false);
	}

	public static void setHkStockNotRefresh(boolean show) {
		MultiUserPrefs.getInstance().putBoolean2("hk_stock_not_refresh", show);
	}
	
	public static boolean isHkStockNotRefreshInDetail() {
		return MultiUserPrefs.getInstance().getBoolean2("hk_stock_not_refresh_in_detail", false);
	}

	public static void setHkStockNotRefreshInDetail(boolean show) {
		MultiUserPrefs.getInstance().putBoolean2("hk_stock_not_refresh_in_detail", show);
	}
}
