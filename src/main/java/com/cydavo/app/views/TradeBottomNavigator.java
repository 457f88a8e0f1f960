/*
 * Bottom bar for a trading screen, built from a layout it inflates into itself: buy, sell and more
 * controls, plus text views for the market status and the quote time. The background color and the
 * more label come from TradeBottomNavigator styled attributes. setActionListener wires one
 * listener to all three controls, and bindInfo fills the two text views from a StockQuote.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.StockQuote;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.TextFormatUtils;

public class TradeBottomNavigator extends LinearLayout {
	
	private Button buyButton;
	private Button sellButton;
	private TextView moreButton;
	private View moreView;
	private TextView marketStatusView;
	private TextView stockTimeView;
	
	private int bgColor = 0xffffffff;
	private String moreLabel = "";
	
	public TradeBottomNavigator(Context context) {
		// Both shorter constructors chain down to the three-argument one, so inflation and view
		// binding happen in one place.
		this(context, null);
	}
	
	public TradeBottomNavigator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TradeBottomNavigator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root makes the layout's views children of this LinearLayout,
		// so bindViews can find them.
		inflater.inflate(R.layout.view_trade_bottom_navigator, this);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TradeBottomNavigator);
		// attribute indices within R.styleable.TradeBottomNavigator
		bgColor = a.getColor(0, bgColor);
		// getString returns null when the attribute is absent, which replaces the empty-string
		// default.
		moreLabel = a.getString(1);
		a.recycle();
		// bindViews must run before applyMoreLabel, which writes to moreButton.
		bindViews();
		applyMoreLabel();
	}
	
	private void applyMoreLabel(){
		if(!TextFormatUtils.isEmptyOrNull(moreLabel)){
			moreButton.setText(moreLabel);
		}
	}
	
	private void bindViews(){
		buyButton = (Button) ViewInjector2.findView(this, R.id.trade_buy_btn);
		sellButton = (Button) ViewInjector2.findView(this, R.id.trade_sell_btn);
		moreView = ViewInjector2.findView(this, R.id.trade_more);
		moreButton = (TextView) ViewInjector2.findView(this, R.id.trade_more_btn);
		View containerView = ViewInjector2.findView(this, R.id.trade_bottom_navigator_container);
		// The attribute color is applied to the inner container, not to this view.
		containerView.setBackgroundColor(bgColor);
		marketStatusView = (TextView) ViewInjector2.findView(this, R.id.trade_market_status);
		stockTimeView = (TextView) ViewInjector2.findView(this, R.id.trade_stock_time);
	}
	
	/**
	 * The listener must tell the controls apart by view id; the more action is wired to the
	 * trade_more view, not to the inner more button text.
	 */
	public void setActionListener(OnClickListener listener){
		buyButton.setOnClickListener(listener);
		sellButton.setOnClickListener(listener);
		moreView.setOnClickListener(listener);
	}
	
	/**
	 * A null quote leaves both text views unchanged.
	 */
	public void bindInfo(StockQuote stockQuote){
		if(stockQuote!=null){
			if(!TextFormatUtils.isEmptyOrNull(stockQuote.ticktime)){
				stockTimeView.setText(DateUtils.formatTime(stockQuote.ticktime));
			}else{
				// Clearing the text keeps a previous quote's time from staying on screen.
				stockTimeView.setText("");
			}
			if(!TextFormatUtils.isEmail(stockQuote.marketStatusInfo)){
				marketStatusView.setText(stockQuote.marketStatusInfo);
			}else{
				marketStatusView.setText("");
			}
		}
	}
	
}
