/*
 * Builds a horizontal row of equal-width tab buttons from an array of titles and reports each tap
 * by index. The callback is registered through onItemSelected, and setTabTitles rebuilds all tabs
 * each time.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.RadioGroup;

import com.cydavo.R;
import com.cydavo.app.views.listener.IndexCallback;

public class RectTabGroup extends RadioGroup implements ItemSelectedListener{

	private String[] tabTitles;
	private LayoutParams tabLayoutParams;
	private int tabCount;
	int selectedIndex = 0;
	/**
	 * Pixel defaults, replaced by the PageTab attributes in the constructor.
	 */
	private int tabHeight = 40;
	private float tabTextSize = 20f;
	private int tabBackgroundRes;
	private ColorStateList tabTextColor;
	IndexCallback tabListener;
	
	
	public RectTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PageTab);
		tabHeight = (int) ta.getDimension(1, tabHeight);
		tabTextSize = ta.getDimension(0, tabTextSize);
		// -1 marks "no background attribute", and addTab then leaves the inflated background
		// alone.
		tabBackgroundRes = ta.getResourceId(2, -1);
		tabTextColor = ta.getColorStateList(3);
		ta.recycle();
		initLayoutParams();
	}
	
	public RectTabGroup(Context context) {
		this(context, null);
	}
	private void initLayoutParams() {
		// Zero width with weight 1 shares the row equally; the single params object is reused for
		// every tab.
		tabLayoutParams = new LayoutParams(0, tabHeight, 1);
	}
	
	
	public void setTabTitles(String[] titles) {
		this.tabTitles = titles;
		buildTabs();
	}
	/**
	 * tabCount must be set before addTab runs, because addTab uses it to spot the last tab.
	 */
	private void buildTabs() {
		removeAllViews();
		tabCount = tabTitles.length;
		for (int i = 0; i < tabCount; i++) {
			addTab(i, tabTitles[i]);
		}
		this.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
			}
		});
	}
	/**
	 * Every tab except the last gets left, top and bottom borders and no right border; the last
	 * keeps the borders from its layout. A tap stores the index and then calls the listener, if
	 * one is set.
	 */
	private void addTab(final int index, String title) {
		RectTabView tab = (RectTabView) LayoutInflater.from(getContext()).inflate(R.layout.rect_tabview, null);
		tab.setFocusable(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		tab.setText(title);
		if (tabBackgroundRes != -1) {
			tab.setBackgroundResource(tabBackgroundRes); 
		}
		if (tabTextColor!= null) {
			tab.setTextColor(tabTextColor);
		}
		if (index != tabCount-1) {
			tab.setBorders(true, true, false, true);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = index;
				if(tabListener != null) tabListener.onIndexSelected(index);
			}
		});
		addView(tab, index, tabLayoutParams);
	}
	
	/**
	 * Only stores the index; it neither checks a tab nor calls the listener.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	@Override
	public void onItemSelected(IndexCallback itemSelectedListener) {
		this.tabListener = itemSelectedListener;
	}
	
}
