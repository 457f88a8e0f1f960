/*
 * Static helpers that turn quote, watchlist and market entries into display text, colors, view
 * tags and icons. Most formatting depends on the entry's integer region (0, 1 or 2), which picks
 * the currency symbol, the market tag and the exchange rate. It also depends on whether a price is
 * below 1, which picks three decimals instead of two. Status codes in stockStatus map to labels,
 * and a label takes precedence over change coloring in the status cell. Image options and text
 * sizes are cached lazily in static fields shared by all callers, while the currency conversions
 * read rates from the application object on each call.
 */
package com.cydavo.app.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.constants.StatTexts;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.StockQuote;
import com.cydavo.app.entry.StockQuote2;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.TradeQuote;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.entry.holding.BuyStat;
import com.cydavo.app.entry.holding.ExchangeStat;
import com.cydavo.app.entry.holding.HoldingStat;
import com.cydavo.app.entry.holding.PortfolioSummary;
import com.cydavo.app.entry.holding.SearchStat;
import com.cydavo.app.entry.holding.WaveStat;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Locale;

public class StockViews {

	/**
	 * ARGB text colors for negative, positive and zero change; getChangeColor picks among them by
	 * sign.
	 */
	public static int getFallColor() {
		return 0xFF24B187;
	}

	public static int getRiseColor() {
		return 0xFFE64E53;
	}

	public static int getFlatColor() {
		return 0xFFA0A6AA;
	}

	/**
	 * Appends the market tag to the code only for regions 1 and 2, so code "00700" in region 1
	 * gives "00700 [港]". Region 0 and any other value leave the code bare.
	 */
	public static String getDisplayName(MarketInfo stock) {
		String name = stock.code;
		if (stock.region == 1) {
			name = name + " [港]";
		} else if (stock.region == 2) {
			name = name + " [美]";
		}
		return name;
	}

	/**
	 * For region 0 it strips a leading "sh" or "sz" from symbol, so "sh600000" becomes "600000".
	 * Every other case uses symbol whole. The result is upper-cased, and a null symbol yields ""
	 * rather than null.
	 */
	public static String getPlainCode(MarketInfo stock) {
		String code = null;

		if (stock.region == 0) {
			String rawCode = stock.symbol;
			if (rawCode != null && (rawCode.startsWith("sh") || rawCode.startsWith("sz"))) {
				code = rawCode.substring(2, rawCode.length());
			}
		}

		if (code == null) {
			code = stock.symbol;
		}

		return code == null ? "" : code.toUpperCase();
	}

	public static void setChangeTextColor(TextView textView, float change) {
		int color = getChangeColor(change);
		textView.setTextColor(color);
	}

	/**
	 * Only the sign matters: any positive value, however small, gets the rise color. Zero, and NaN
	 * (which fails both comparisons), get the flat color.
	 */
	public static int getChangeColor(double change) {
		int color;

		if (change > 0) {
			color = getRiseColor();
		} else if (change < 0) {
			color = getFallColor();
		} else {
			color = getFlatColor();
		}
		return color;
	}

	/**
	 * Colors by the sign read from the text. "-1.5" and "正转负" count as negative, while "0", "--"
	 * and "-" count as flat. The pattern needs a digit right after the minus, so "-5" also counts
	 * as negative.
	 */
	public static void setSignedTextColor(TextView textView, String text) {
		float sign;
		if (text.matches("-\\d.*") || text.equals("正转负")) {
			sign = -1;
		} else if (text.equals("0") || text.equals("--") || text.equals("-")) {
			sign = 0;
		} else {
			// 如果不是负，则显示红色
			sign = 1;
		}

		setChangeTextColor(textView, sign);
	}

	public static void setChangeBackground(TextView textView, float change) {
		setChangeBackgroundView(textView, change);
	}

	public static void setGrayBackground(View view) {
		view.setBackgroundColor(0xFF56ACED);
	}

	public static void setGrayBackground2(View view) {
		view.setBackgroundColor(0xFF56ACED);
	}

	/**
	 * Built on the first loadLogo call and reused afterwards, so every logo shares one options
	 * object with the default logo drawable.
	 */
	private static DisplayImageOptions logoOptions;
	
	public static void loadLogo(ImageView imageView, MarketInfo stock) {
		if (logoOptions == null) {
			logoOptions = ImageLoaderUtils.buildOptions(R.drawable.stock_logo_defaul, 0);
		}
		
		String logoUrl = getLogoUrl(stock);
		
		ImageLoaderUtils.displayImage(imageView, logoUrl, logoOptions, null);
	}

	/**
	 * Background palette, separate from the text colors; only the zero case uses the same value as
	 * getFlatColor.
	 */
	public static void setChangeBackgroundView(View view, float change) {
		int backgroundColor;
		if (change > 0) {
			backgroundColor = 0xFFEA5458;
		} else if (change < 0) {
			backgroundColor = 0xFF2BBA8F;
		} else {
			backgroundColor = 0xFFA0A6AA;
		}
		view.setBackgroundColor(backgroundColor);
	}

	/**
	 * Shows the signed change percent, not the price.
	 */
	public static void setPriceText(TextView textView, WatchlistStock stock) {
		textView.setText(TextFormatUtils.formatSignedPercentRaw(stock.changepercent));
	}

	/**
	 * Shows the trade price with three decimals below 1 (negatives included) and two otherwise:
	 * 0.85 goes through format3Decimals and 12.5 through format2Decimals.
	 */
	public static void setChangeText(TextView textView, WatchlistStock stock) {
		if (stock.trade < 1) {
			textView.setText(TextFormatUtils.format3Decimals(stock.trade));
		} else {
			textView.setText(TextFormatUtils.format2Decimals(stock.trade));
		}
	}
	
	public static void setSummaryText(TextView textView, TradeQuote tradeQuote) {
		if (tradeQuote.trade < 1) {
			textView.setText(TextFormatUtils.format3Decimals(tradeQuote.trade));
		} else {
			textView.setText(TextFormatUtils.format2Decimals(tradeQuote.trade));
		}
	}

	/**
	 * Same price rule as setChangeText, but the result is stored as the view's tag instead of its
	 * displayed text.
	 */
	public static void setChangeTag(TextView textView, WatchlistStock stock) {
		if (stock.trade < 1) {
			textView.setTag(TextFormatUtils.format3Decimals(stock.trade));
		} else {
			textView.setTag(TextFormatUtils.format2Decimals(stock.trade));
		}

	}

	public static void setPriceTag(TextView textView, WatchlistStock stock) {
		textView.setTag(TextFormatUtils.formatSignedPercentRaw(stock.changepercent));
	}

	/**
	 * A non-empty status label wins: it gives a flat background and becomes the tag. Only when the
	 * label is empty ("00") or null (unlisted code) do WaveStat and ExchangeStat show their amount
	 * on a fixed background. Every other entry falls back to change-percent coloring and the
	 * percent tag.
	 */
	private static void applyStatus(TextView textView, WatchlistStock stock) {
		final String status = getStatusText(stock);
		if (!TextFormatUtils.isEmptyOrNull(status)) {
			setChangeBackground(textView, 0);
			textView.setTag(status);
		} else if (stock instanceof WaveStat) {
			setGrayBackground2(textView);
			textView.setTag(NumberFormatter.formatLongAmount(((WaveStat) stock).wave));
		} else if (stock instanceof ExchangeStat) {
			setGrayBackground(textView);
			textView.setTag(NumberFormatter.formatLongAmount(((ExchangeStat) stock).exchange));
		} else {
			setChangeBackground(textView, stock.changepercent);
			setPriceTag(textView, stock);
		}
	}

	/**
	 * Pixel sizes read lazily from resources, with 0 meaning not loaded yet. The first call for
	 * each size fetches the dimension and later calls reuse it.
	 */
	private static float textSize5 = 0;
	private static float textSize6 = 0;

	private static void setSmallTextSize(TextView stockSubtitleText) {
		if (textSize5 == 0) {
			textSize5 = ShApplication.getAppResources().getDimensionPixelSize(R.dimen.text_size_5);
		}
		UiHelper.autoFitText(stockSubtitleText, textSize5);
	}

	private static void setLargeTextSize(TextView stockSubtitleText) {
		if (textSize6 == 0) {
			textSize6 = ShApplication.getAppResources().getDimensionPixelSize(R.dimen.text_size_6);
		}
		UiHelper.autoFitText(stockSubtitleText, textSize6);
	}

	/**
	 * Puts the formatted price into the tag, then fits the text to the smaller size.
	 */
	public static void bindPriceTag(TextView stockSubtitle, WatchlistStock stock) {
		setChangeTag(stockSubtitle, stock);
		setSmallTextSize(stockSubtitle);
	}

	/**
	 * Puts the status, amount or change percent into the tag, then fits the text to the larger
	 * size.
	 */
	public static void bindStatus(TextView stockStatusText, WatchlistStock stock) {
		applyStatus(stockStatusText, stock);
		setLargeTextSize(stockStatusText);
	}

	public static void setDescription(TextView textView, WatchlistStock stock) {
		textView.setText(formatSubtitle(stock));
	}

	/**
	 * An empty or null code shows an empty string; otherwise the view shows the code with its
	 * market tag, not the name.
	 */
	public static void setFormattedName(TextView textView, WatchlistStock stock) {
		String name = "";
		if (TextFormatUtils.isEmptyOrNull(stock.code)) {
			name = "";
		} else {
			name = getDisplayName((MarketInfo) stock);
		}
		textView.setText(name);
	}
	
	/**
	 * Index codes held both with a colon-separated prefix and bare; the list is filled once when
	 * the class loads.
	 */
	private static ArrayList<String> indexCodes = new ArrayList<String>();
	
	static {
		indexCodes.add("SHA:000001");
		indexCodes.add("SHE:399001");
		indexCodes.add("SHE:399006");
		indexCodes.add("HKG:hscci");
		indexCodes.add("HKG:hscei");
		indexCodes.add("HKG:hsi");
		indexCodes.add("000001");
		indexCodes.add("399001");
		indexCodes.add("399006");
		indexCodes.add("hscci");
		indexCodes.add("hscei");
		indexCodes.add("hsi");
		indexCodes.add("DJI");
		indexCodes.add("INX");
		indexCodes.add("IXIC");
	}

	/**
	 * Maps stockStatus to a label. "00" gives an empty string, and any unlisted code, null
	 * included, gives null. Callers such as applyStatus test the result with isEmptyOrNull, so
	 * both mean no label. "02" and "03" share one label and are exactly the pair isSuspended
	 * checks.
	 */
	public static String getStatusText(WatchlistStock stock) {
		final String status = stock.stockStatus;
		String statusText = null;
		if ("00".equals(status)) {
			statusText = "";
		} else if ("01".equals(status)) {
			statusText = ("临停1H");
		} else if ("02".equals(status)) {
			statusText = ("停牌");
		} else if ("03".equals(status)) {
			statusText = "停牌";
		} else if ("04".equals(status)) {
			statusText = ("临停");
		} else if ("05".equals(status)) {
			statusText = ("停 1/2");
		} else if ("07".equals(status)) {
			statusText = ("暂停");
		} else if ("-1".equals(status)) {
			statusText = ("无记录");
		} else if ("-2".equals(status)) {
			statusText = ("未上市");
		} else if ("-3".equals(status)) {
			statusText = ("退市");
		}

		return statusText;
	}

	/**
	 * Picks a StatTexts format by runtime subtype. The checks run in order and the first match
	 * wins, so a subtype must be tested before any parent it extends. Entries of none of these
	 * types show holdCount.
	 */
	private static String formatSubtitle(WatchlistStock stock) {
		String subtitle;

		if (stock instanceof PortfolioSummary) {
			final PortfolioSummary sp = (PortfolioSummary) stock;
			final String value = TextFormatUtils.formatWithYi(sp.totalAmount);
			subtitle = String.format(StatTexts.Formats.formatText5, value);
		} else if (stock instanceof HoldingStat) {
			final HoldingStat holdingStat = ((HoldingStat) stock);
			final String percentRaw = TextFormatUtils.formatPercentRaw(holdingStat.holdPercent);
			subtitle = String.format(StatTexts.Formats.formatText2, percentRaw);
		} else if (stock instanceof BuyStat) {
			final BuyStat holdingStat = ((BuyStat) stock);
			subtitle = String.format(StatTexts.Formats.formatText4, holdingStat.buyNums);
		} else if (stock instanceof SearchStat) {
			final SearchStat holdingStat = ((SearchStat) stock);
			subtitle = String.format(StatTexts.Formats.formatText3, holdingStat.searchNums);
		} else {
			subtitle = String.format(StatTexts.Formats.formatText1, stock.holdCount);
		}
		return subtitle;
	}

	public static boolean isSuspended(WatchlistStock stock) {
		String status = stock.stockStatus;
		return "02".equals(status) || "03".equals(status);
	}

	public static boolean isTrading(WatchlistStock holdingStat) {
		return "00".equals(holdingStat.stockStatus);
	}

	public static boolean isPriceBelowOne(WatchlistStock stock) {
		return stock.trade < 1;
	}

	public static boolean isBelowOne(TradeOrder2 tradeOrder) {
		return tradeOrder.orderPrice < 1;
	}

	/**
	 * Values below 1, every negative value included, get three decimals and the rest get two,
	 * followed by the region's symbol. For example, 0.5 in region 0 becomes "¥ " plus the
	 * three-decimal text.
	 */
	public static String formatWithCurrency(float value, int region) {
		String formatted;
		if (isBelowOne(value)) {
			formatted = withCurrencySymbol(TextFormatUtils.format3Decimals(value), region);
		} else {
			formatted = withCurrencySymbol(TextFormatUtils.format2Decimals(value), region);
		}
		return formatted;
	}

	public static boolean isBelowOne(float value) {
		return value < 1;
	}
	
	public static boolean isBelowOne(StockQuote2 stockQuote2) {
		return isBelowOne(stockQuote2.tradePrice);
	}

	public static boolean isBelowOne(StockQuote stock) {
		return stock.trade < 1;
	}

	/**
	 * Regions 0, 1 and 2 get a symbol followed by a space; any other region returns the value
	 * unchanged.
	 */
	public static String withCurrencySymbol(String value, int region) {
		String formatted = value;
		switch (region) {
			case 0:
				formatted = "\u00A5 " + formatted;
				break;
	
			case 1:
				formatted = "HK$ " + formatted;
				break;
	
			case 2:
				formatted = "$ " + formatted;
				break;
		}
		return formatted;
	}

	/**
	 * Formats the magnitude and puts the sign before the currency symbol, so -1.5 in region 2
	 * gives "-$ " plus the two-decimal text of 1.5. Zero gives the symbol and a bare "0" with no
	 * sign.
	 */
	public static String formatSignedChange(float change, int region) {
		String formatted;
		if (change > 0) {
			String value = withCurrencySymbol(TextFormatUtils.format2Decimals(change), region);
			formatted = "+" + value;
		} else if (change < 0) {
			String value = withCurrencySymbol(TextFormatUtils.format2Decimals(-change), region);
			formatted = "-" + value;
		} else {
			formatted = withCurrencySymbol("0", region);
		}
		return formatted;
	}
	
	public static String formatChangeForStock(float change, MarketInfo stockInfo) {
		return formatSignedChange(change, stockInfo.region);
	}
	
	/**
	 * A non-empty logoBlack is appended to the application's logo prefix. Otherwise the logo field
	 * is returned as is, which may be empty or null.
	 */
	public static String getLogoUrl(MarketInfo market) {
		String logoUrl;
		if (TextFormatUtils.isEmptyOrNull(market.logoBlack)) {
			logoUrl = market.logo;
		} else {
			logoUrl = ShApplication.getLogoPrefix2() + market.logoBlack;
		}
		
		return logoUrl;
	}

	public static boolean isFlagged(StockQuote3 stock) {
		return stock.stockIndex;
	}

	/**
	 * Uses its own palette, separate from getChangeColor, and sets only the text color.
	 */
	public static void setTextColorBySign(TextView textView, float change) {
		int backgroundColor;
		if (change > 0) {
			backgroundColor = 0xFFFF4E56;
		} else if (change < 0) {
			backgroundColor = 0xFF00EC8B;
		} else {
			backgroundColor = 0xFFC7C7C7;
		}
		textView.setTextColor(backgroundColor);
	}

	/**
	 * Any region other than 0 and 1 gets "[美]", so unlike getDisplayName an unknown region is not
	 * left bare.
	 */
	public static String getMarketTag(MarketInfo stock) {
		if (stock.region == 0) {
			return "";
		} else if (stock.region == 1) {
			return "[港]";
		} else {
			return "[美]";
		}
	}

	/**
	 * Wraps the tag, name and upper-cased symbol in dollar signs with a trailing space: region 1,
	 * name "A" and symbol "hk1" give "$[港]A(HK1)$ ".
	 */
	public static String formatTitle(MarketInfo stock) {
		return String.format("$%s%s(%s)$ ", getMarketTag(stock), stock.name, stock.symbol.toUpperCase(Locale
				.getDefault()));
	}

	/**
	 * Regions 1 and 2 get an icon background; any other region clears the background.
	 */
	public static void setMarketIcon(ImageView view, MarketInfo stock) {
		if (stock.region == 1) {
			view.setBackgroundResource(R.drawable.ic_stock_type_hk);
		} else if (stock.region == 2) {
			view.setBackgroundResource(R.drawable.ic_stock_type_us);
		} else {
			ViewCompatUtils.setBackgroundCompat(view, null);
		}
	}

	/**
	 * Both helpers pass the value through toCny first. formatChangeOf rounds to two decimals and
	 * prefixes the currency, while formatPriceOf uses formatSignedCurrency.
	 */
	public static String formatChangeOf(float change, MarketInfo stockInfo) {
		return formatPriceRounded(change, stockInfo.region);
	}
	
	public static String formatPriceOf(float value, MarketInfo stockInfo) {
		return formatPriceWithCode(value, stockInfo.region);
	}

	public static String formatPriceWithCode(float value, int region) {
		value = toCny(value, region);
		return TextFormatUtils.formatSignedCurrency(value, region);
	}
	
	/**
	 * Always three decimals after toCny, whatever the value's size.
	 */
	public static String formatRoundedOf(float value, MarketInfo stockInfo) {
		value = toCny(value, stockInfo.region);
		String formatted = TextFormatUtils.format3Decimals(value);
		return TextFormatUtils.prefixCurrency(formatted, stockInfo.region);
	}
	
	public static String formatPriceRounded(float value, int region) {
		value = toCny(value, region);
		String formatted = TextFormatUtils.format2Decimals(value);
		return TextFormatUtils.prefixCurrency(formatted, region);
	}
	
	public static String formatBaseOf(float value, MarketInfo stockInfo) {
		value = toCny(value, stockInfo.region);
		return TextFormatUtils.formatSignedCurrency(value, stockInfo.region);
	}
	
	/**
	 * Divides by the region's rate from the application's exchange-rate object, and region 0 or an
	 * unknown region passes through. fromCny multiplies by the same rate, so the two undo each
	 * other: 10 in region 2 with a rate of 7 becomes about 1.43 here and returns to about 10
	 * there.
	 */
	public static float toCny(float value, int region) {
		if (region == 1) {
			value /= ShApplication.getCurrentProcessName().getExchangeRate().getHKDCNY();
		} else if (region == 2) {
			value /= ShApplication.getCurrentProcessName().getExchangeRate().getUSDCNY();
		}
		return value;
	}

	public static String formatDisplayOf(float value, MarketInfo stockInfo) {
		value = toCny(value, stockInfo.region);
		return TextFormatUtils.formatSignedCurrencyPrecise(value, stockInfo.region);
	}
	
	public static float fromCny(float value, int region) {
		if (region == 1) {
			value *= ShApplication.getCurrentProcessName().getExchangeRate().getHKDCNY();
		} else if (region == 2) {
			value *= ShApplication.getCurrentProcessName().getExchangeRate().getUSDCNY();
		}
		return value;
	}
	
	/**
	 * Moves a leading sign after the currency symbol, so "+1.20" in region 2 becomes "$ +1.20".
	 * With no sign nothing is inserted between the symbol and the value. Any region other than
	 * 0 or 2 gets the HK$ symbol.
	 */
	public static String formatSignedPrice(MarketInfo stock, String display) {
		// Only one leading sign character is moved; a value without one is used unchanged.
		String sign = "";
		if (display.startsWith("+") || display.startsWith("-")) {
			sign = display.substring(0, 1);
			display = display.substring(1, display.length());
		}
		
		String prefixed;
		if (stock.region == 0) {
			prefixed = "￥ " + sign + display;
		} else if (stock.region == 2) {
			prefixed = "$ " + sign + display;
		} else {
			prefixed = "HK$ " + sign + display;
		}
		
		return prefixed;
	}
	
	/**
	 * Returns a String.format pattern: region 1 with "X" formats to "港股-X". An unknown region
	 * yields "%s", so the argument appears alone.
	 */
	public static String getMarketNameFormat(int region) {
		if (region == 0) {
			return "沪深-%s";
		} else if (region == 1) {
			return "港股-%s";
		} else if (region == 2) {
			return "美股-%s";
		}
		return "%s";
	}
	
	/**
	 * An unknown region gives an empty string.
	 */
	public static String getMarketName(int region) {
		if (region == 0) {
			return "沪深";
		} else if (region == 1) {
			return "港股";
		} else if (region == 2) {
			return "美股";
		}
		return "";
	}

	/**
	 * Whether the quote's prices need three decimals, i.e. the latest price is below 1; the chart
	 * views pass the answer to NumberFormatter.formatNumberPrecision.
	 */
	public static boolean isHighPrecision(StockQuote3 stock) {
		return isPriceBelowOne(stock);
	}

	/**
	 * Same below-1 test as isHighPrecision, as are needsExtraPrecision and usesThreeDecimals.
	 */
	public static boolean isPriceLimited(StockQuote3 stock) {
		return isPriceBelowOne(stock);
	}

	/** Decimals of the quote's prices: three below 1, else two. */
	public static int getPriceDigits(StockQuote3 stock) {
		return isPriceBelowOne(stock) ? 3 : 2;
	}

	public static boolean needsExtraPrecision(StockQuote3 stock) {
		return isPriceBelowOne(stock);
	}

	public static boolean usesThreeDecimals(StockQuote3 stock) {
		return isPriceBelowOne(stock);
	}

	/**
	 * Same result as getPlainCode.
	 */
	public static String formatCode(MarketInfo stock) {
		return getPlainCode(stock);
	}
}
