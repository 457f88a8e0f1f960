/*
 * Reads its styling from the same PagerSlidingTabStrip attributes and builds TextView tabs in a
 * LinearLayout, the scroll view's child. onDraw paints a full-width underline and an indicator
 * under the tab at selectedPosition. Each tab gets a SlidingTabClickListener built with this strip
 * and the tab's index. scrollToChild moves the strip horizontally to keep a tab in view.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.views.listener.IndexCallback;

/**
 * Scrollable row of tabs whose titles come from the layout (pstsTitles, a string array). Tapping a
 * tab selects and underlines it and reports its index to the IndexCallback; no pager is involved.
 */
public class SlidingTabStrip extends HorizontalScrollView {

	/**
	 * The index of the tab drawn with the indicator; it is reset to 0 whenever the titles are
	 * replaced.
	 */
	int selectedPosition = 0;
	IndexCallback tabListener;

	private LinearLayout tabsContainer;
	private Paint rectPaint;
	private int indicatorColor = 0xffd1342e;
	private int underlineColor = 0x1a000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private int scrollOffset;
	private int tabTextSize;
	private int tabBackgroundResId;
	/**
	 * Defaults to true here, so tabs share the row equally unless the layout sets this false.
	 */
	private boolean shouldExpand = true;

	public SlidingTabStrip(Context context) {
		this(context, null);
	}

	public SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (2 * density);
		underlineHeight = (int) (1 * density);
		tabPadding = (int) (16 * density);
		scrollOffset = (int) (52 * density);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		// Shares the PagerSlidingTabStrip styleable, so both strips accept the same attribute
		// names.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabTextSize, tabTextSize);
		// Null when pstsTitles is absent; there are then no tabs until setTitles is called.
		CharSequence[] titles = a.getTextArray(R.styleable.PagerSlidingTabStrip_pstsTitles);
		a.recycle();

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setStyle(Paint.Style.FILL);
		if (titles != null) {
			setTitles(titles);
		}
	}

	public void setIndexCallback(IndexCallback callback) {
		this.tabListener = callback;
	}

	/**
	 * Replaces all tabs. titles must be non-null, since its length is read.
	 */
	public void setTitles(CharSequence[] titles) {
		tabsContainer.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			// The text color is fixed, so the selected tab shows only through the indicator.
			tab.setTextColor(0xff333333);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setOnClickListener(new SlidingTabClickListener(this, i));
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, params);
		}
		// The selection returns to the first tab, and invalidate redraws the indicator there.
		selectedPosition = 0;
		invalidate();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Scrolls so that the tab at position, moved on by offset pixels, stands scrollOffset from the
	 * left edge.
	 */
	void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Example: a tab at left 300 with offset 0 and scrollOffset 156 gives 144. The first tab
		// with no offset scrolls to 0.
		int newScrollX = tab.getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		// There is no last-value check, so every call scrolls.
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Without tabs, neither the underline nor the indicator is drawn.
		if (count == 0) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(underlineColor);
		// Drawn in content coordinates, so the underline spans all tabs, even those off screen.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		// An out-of-range selectedPosition gives null and skips the indicator.
		View tab = tabsContainer.getChildAt(selectedPosition);
		if (tab != null) {
			rectPaint.setColor(indicatorColor);
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, rectPaint);
		}
	}
}
