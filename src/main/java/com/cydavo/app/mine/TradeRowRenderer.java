/*
 * Binds trade-order rows. The first bind of a view creates a holder, injects its views from
 * annotations and attaches one click listener; later binds find that holder through the view's
 * tag. A row shows the logo, name with code, a coloured buy or sell action and the price, and a
 * click opens stock detail for the order bound last. setTimeText writes to the holder from the
 * latest bindRow, so it must follow bindRow for the same row, typically with text from formatTime.
 */
package com.cydavo.app.mine;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeOrder;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TradeRowRenderer {

	/**
	 * main context
	 */
	private Context context;
	
	/**
	 * buy color defined in resource
	 */
	private int buyColor;
	
	/**
	 * sell color defined in resource
	 */
	private int sellColor;
	
	/**
	 * Holder of the most recently bound view; every bindRow overwrites it, and setTimeText depends
	 * on it.
	 */
	private TradeRowViewHolder rowHolder;

	public TradeRowRenderer(Context context) {
		this.context = context;
		final Resources resources = this.context.getResources();
		// Both colours are resolved once here so that building action text does no resource
		// lookups.
		buyColor = resources.getColor(R.color.trade_buy_color);
		sellColor = resources.getColor(R.color.trade_sell_color);
	}

	public void bindRow(View contentView, TradeOrder itemData, int position) {
		// The view's tag must be a TradeRowViewHolder or null; a tag of any other type throws
		// ClassCastException.
		rowHolder = (TradeRowViewHolder)contentView.getTag();
		if (rowHolder == null) {
			rowHolder = new TradeRowViewHolder();
			ViewInjector2.injectViews(rowHolder, contentView);
			rowHolder.clickListener = new TradeRowClickListener();
			contentView.setOnClickListener(rowHolder.clickListener);
			contentView.setTag(rowHolder);
		}
		StockViews.loadLogo(rowHolder.logoView, itemData);
		rowHolder.nameView.setText(String.format("%s(%s)", itemData.name,
				itemData.code));
		rowHolder.actionView.setText(buildActionText(itemData));
		rowHolder.priceView.setText(String.format("价格: %s", itemData.tradePrice));
		// The same listener instance survives rebinds, so it is pointed at the current order on
		// every bind.
		rowHolder.clickListener.setStock(itemData);
	}

	public void setTimeText(CharSequence text) {
		// Throws NullPointerException if no row has been bound yet.
		rowHolder.timeView.setText(text);
	}
	
	CharSequence buildActionText(TradeOrder item) {
		String actionText;
		ForegroundColorSpan colorSpan;
		if (item.buyOrSell == 0) {
			actionText = String.format("买入  %s", item.volume);
			colorSpan = new ForegroundColorSpan(buyColor);
		} else {
			actionText = String.format("卖出  %s", item.volume);
			colorSpan = new ForegroundColorSpan(sellColor);
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(actionText);
		// The colour span covers only the first two characters, the action word, leaving the
		// spaces and volume in the default colour; as an exclusive-inclusive span it would also
		// colour text inserted at its end.
		ssb.setSpan(colorSpan, 0, 2, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
		return ssb;
	}
	
	/**
	 * Returns "" for null. It parses the time, then formats it with FORMAT_THIS_YEAR when the
	 * trade's year equals the current year and with FORMAT_WITH_YEAR otherwise. If parsing fails,
	 * the input string is returned unchanged.
	 */
	public CharSequence formatTime(String tradeTime) {
		if (tradeTime == null) {
			return "";
		}

		try {
			// One Calendar is reused: it first reads the current year, then is set to the trade
			// date to read that year.
			Calendar nowCld = Calendar.getInstance();
			int nowYear = nowCld.get(Calendar.YEAR);
			Date tradeDate = DateUtils.parse(tradeTime);
			nowCld.setTime(tradeDate);
			int tradeYear = nowCld.get(Calendar.YEAR);
			if (nowYear == tradeYear) {
				tradeTime = DateUtils.format(tradeDate, DateUtils.FORMAT_THIS_YEAR);
			} else {
				tradeTime = DateUtils.format(tradeDate, DateUtils.FORMAT_WITH_YEAR);
			}

		} catch (ParseException e) {
			e.printStackTrace();

		}
		return tradeTime;

	}
	
	/**
	 * Its fields are filled by ViewInjector2.injectViews from the ids in the InjectView
	 * annotations.
	 */
	class TradeRowViewHolder implements ViewInjector {
		@ViewInjector.InjectView(value = R.id.stock_item_logo_iv)
		ImageView logoView;
		@ViewInjector.InjectView(value = R.id.stock_name_tv)
		TextView nameView;
		@ViewInjector.InjectView(value = R.id.trade_action_tv)
		TextView actionView;
		@ViewInjector.InjectView(value = R.id.trade_time_tv)
		TextView timeView;
		@ViewInjector.InjectView(value = R.id.trade_price_tv)
		TextView priceView;
		
		TradeRowClickListener clickListener;
	}
	
	private class TradeRowClickListener implements View.OnClickListener {
		MarketInfo stock;
		
		void setStock(MarketInfo stock) {
			this.stock = stock;
		}
		
		@Override
		public void onClick(View v) {
			// Opens whichever order setStock recorded last for this row.
			Navigator.openStockDetail(context, stock);
		}

	}

}
