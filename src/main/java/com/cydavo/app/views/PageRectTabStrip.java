/*
 * Builds one RectTabView for each adapter page inside a horizontal RadioGroup, so at most one tab
 * is checked at a time. setViewPager stores the pager and installs a private PageListener on it,
 * then builds the tabs from the adapter. PageListener records currentPosition, checks the tab of
 * the selected page, and forwards all three pager callbacks to the listener given to
 * setOnPageChangeListener. A pager keeps only one such listener, so outside code has to register
 * there instead. Each tab gets a TabClickListener built with this strip and the tab's index.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydavo.R;
import com.cydavo.app.views.listener.IndexCallback;

/**
 * Row of equal-width rectangular tabs, one for each page title of a ViewPager. Tapping a tab shows
 * its page, and the tab of the page shown is checked.
 */
public class PageRectTabStrip extends RadioGroup {

	ViewPager viewPager;
	boolean smoothScroll = true;
	int currentPosition = 0;
	IndexCallback indexListener;
	private ViewPager.OnPageChangeListener delegatePageListener;

	/**
	 * Defaults to MATCH_PARENT unless tabHeight is set. It is read as a float dimension and
	 * truncated to int.
	 */
	private int tabHeight = LayoutParams.MATCH_PARENT;
	private float tabTextSize = 20f;
	/**
	 * -1 means no background attribute was given; addTab then leaves each tab's own background.
	 */
	private int tabBackgroundRes;
	/**
	 * Null when the attribute is absent; tabs then keep their default text color.
	 */
	private ColorStateList tabTextColor;

	public PageRectTabStrip(Context context) {
		this(context, null);
	}

	public PageRectTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The PageTab styleable in its order: text size, height, background and text color.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PageTab);
		tabHeight = (int) ta.getDimension(R.styleable.PageTab_tabHeight, tabHeight);
		tabTextSize = ta.getDimension(R.styleable.PageTab_tabTextSize, tabTextSize);
		tabBackgroundRes = ta.getResourceId(R.styleable.PageTab_tabBackground, -1);
		tabTextColor = ta.getColorStateList(R.styleable.PageTab_tabTextColor);
		ta.recycle();
	}

	public void setViewPager(ViewPager pager) {
		setViewPager(pager, true);
	}

	public void setViewPager(ViewPager pager, boolean smoothScroll) {
		this.viewPager = pager;
		this.smoothScroll = smoothScroll;
		// Replaces any listener already on the pager. Observers set through
		// setOnPageChangeListener still get the events through PageListener.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setIndexCallback(IndexCallback callback) {
		this.indexListener = callback;
	}

	/**
	 * Needs setViewPager to have run, since viewPager is dereferenced. A pager without an adapter
	 * gives zero tabs.
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty string, so every page still gets a tab.
			addTab(i, count, title == null ? "" : title);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new PageRectTabStripLayoutListener(this));
	}

	private void addTab(int position, int count, CharSequence title) {
		RectTabView tab = new RectTabView(getContext());
		tab.setButtonDrawable(android.R.color.transparent);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setText(title);
		// The size is applied in pixels because the attribute was read as a pixel dimension.
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		if (tabBackgroundRes != -1) {
			tab.setBackgroundResource(tabBackgroundRes);
		}
		if (tabTextColor != null) {
			tab.setTextColor(tabTextColor);
		}
		// Neighbours share one border line: every tab but the last drops its right one.
		if (position != count - 1) {
			tab.setBorders(true, true, false, true);
		}
		tab.setOnClickListener(new TabClickListener(this, position));
		// Width 0 with weight 1 gives each tab an equal share of the row; for example, 3 tabs in
		// 900 px get 300 px each.
		addView(tab, position, new LayoutParams(0, tabHeight, 1));
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Tabs are added in page order, so the child at this position is the page's tab.
			// Checking it lets the RadioGroup uncheck the previous tab, and instanceof also skips
			// a null child.
			currentPosition = position;
			if (getChildAt(position) instanceof RadioButton) {
				((RadioButton) getChildAt(position)).setChecked(true);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
