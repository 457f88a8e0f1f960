/*
 * One row of three text cells, a name, a trade value and a volume, inflated from view_buysell5
 * into this LinearLayout. Both constructors inflate the same layout and look up the cells, so the
 * setters can be used right after construction. setGravity aligns the text inside the cells
 * instead of arranging the layout's children.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;

public class BuySell5RowView extends LinearLayout {

	private TextView nameView;
	
	private TextView tradeView;
	
	private TextView volumeView;
	
	public BuySell5RowView(Context context) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.view_buysell5, this);
		nameView = (TextView) ViewInjector2.findView(this, R.id.buysell_name);
		tradeView = (TextView) ViewInjector2.findView(this, R.id.buysell_trade);
		volumeView = (TextView) ViewInjector2.findView(this, R.id.buysell_volumn);
	}
	
    public BuySell5RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	LayoutInflater.from(context).inflate(R.layout.view_buysell5, this);
    	nameView = (TextView) ViewInjector2.findView(this, R.id.buysell_name);
		tradeView = (TextView) ViewInjector2.findView(this, R.id.buysell_trade);
		volumeView = (TextView) ViewInjector2.findView(this, R.id.buysell_volumn);
    }
    
    public void setName(String name){
    	nameView.setText(name);
    }
    
    public void setTrade(float trade){
    	// Only hands the value and the trade cell to StockViews.setChangeTextColor; nothing in
    	// this method sets text.
    	StockViews.setChangeTextColor(tradeView, trade);
    }
    
    public void setTradeAndVolume(String trade, String volume){
    	tradeView.setText(trade);
    	volumeView.setText(volume);
    }
    
    @Override
    public void setGravity(int gravity){
    	nameView.setGravity(gravity);
    	tradeView.setGravity(gravity);
    	// The volume cell also gets RIGHT added to whatever gravity is asked for.
    	volumeView.setGravity(gravity | Gravity.RIGHT);
    }
}
