/*
 * Hosts a horizontal RadioGroup of RadioButton tabs as the only child of a HorizontalScrollView.
 * onDraw paints a full underline, an indicator under the current tab and dividers between tabs.
 * setViewPager requires the pager to have an adapter, installs PageListener on it and builds one
 * tab per page. While the pager scrolls, PageListener stores the page and its fraction, scrolls
 * the strip to keep the tab in view and redraws. onPageSelected checks the tab, and the idle state
 * snaps the scroll to the current item. Every pager callback is also forwarded to the listener set
 * by setOnPageChangeListener.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydavo.R;

/**
 * Scrollable row of tabs, one for each page title of a ViewPager. The tab of the current page is
 * checked and underlined by an indicator that follows the pager while it scrolls; tapping a tab
 * shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    RadioGroup tabsContainer;
    ViewPager pager;
    /**
     * Holds the page at the left of the pager, and its fraction (0 to 1) scrolled towards the next
     * page. onDraw uses both to place the indicator.
     */
    int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * The last scroll x set by updateIndexWithOffset, so a repeated target does not call scrollTo
     * again.
     */
    private int lastScrollX = 0;
    /**
     * The tab count from the last rebuild; zero skips drawing and scrolling.
     */
    private int tabCount;

    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();

    private Paint rectPaint;
    private Paint dividerPaint;

    /**
     * ARGB colors. indicatorColor also colors the text of the checked tab.
     */
    private int indicatorColor = 0xffd1342e;
    private int underlineColor = 0x1a000000;
    private int dividerColor = 0x1a000000;
    /**
     * The pixel defaults for these sizes are computed from density in the constructor, before the
     * attributes override them.
     */
    private int indicatorHeight;
    private int indicatorMargin = 0;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    /**
     * 0 means no background resource is applied to tabs.
     */
    private int tabBackgroundResId = 0;
    /**
     * True gives equal-width tabs that fill the row; false sizes each tab to its text plus
     * tabPadding.
     */
    private boolean shouldExpand = false;
    private boolean textAllCaps = false;
    private int tabTextSize;
    /**
     * When true, tabs are RedDotRadioButton instances, which setTabDotVisible can reach.
     */
    private boolean textWithDot = false;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // The defaults are dp values converted to pixels. For example, at density 3 the indicator
        // is 6 px, the underline 3 px, the tab padding 48 px and the scroll offset 156 px. Layout
        // attributes then override them.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (16 * density);
        scrollOffset = (int) (52 * density);
        // 14sp in pixels, which depends on the user's font scale as well as density.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        indicatorMargin = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorMargin, indicatorMargin);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabTextSize, tabTextSize);
        textWithDot = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextWithDot, textWithDot);
        a.recycle();

        // The RadioGroup keeps at most one tab checked. It fills the scroll view, and
        // setFillViewport stretches it to at least the visible width.
        tabsContainer = new RadioGroup(context);
        tabsContainer.setOrientation(RadioGroup.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // Divider lines are 1 dp wide; their color is set at draw time.
        dividerPaint.setStrokeWidth(1 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Checked before notifyDataSetChanged, which calls getCount on the adapter.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds all tabs from the adapter; pager must already be set.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new PagerSlidingTabStripLayoutListener(this));
    }

    private void addTab(int position, String title) {
        RadioButton tab = textWithDot ? new RedDotRadioButton(getContext()) : new RadioButton(getContext());
        // NO_ID lets the RadioGroup assign an id of its own when the tab is added, which it needs
        // to track the checked button.
        tab.setId(View.NO_ID);
        tab.setButtonDrawable(android.R.color.transparent);
        // toUpperCase uses the default locale.
        tab.setText(textAllCaps ? title.toUpperCase() : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        // Checked tabs use the indicator color and all others a gray. The empty state set matches
        // any state, so it must come last.
        tab.setTextColor(new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_checked }, new int[0] },
                new int[] { indicatorColor, 0xff666666 }));
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        if (tabBackgroundResId != 0) {
            tab.setBackgroundResource(tabBackgroundResId);
        }
        tab.setFocusable(true);
        tab.setOnClickListener(new PagerTabClickListener(this, position));
        RadioGroup.LayoutParams params = shouldExpand
                ? new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Shows or hides the red dot of a tab; only tabs built with pstsTextWithDot carry one.
     */
    public void setTabDotVisible(int position, boolean visible) {
        // An out-of-range position gives null, which the instanceof check ignores.
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof RedDotRadioButton) {
            ((RedDotRadioButton) tab).setShowDot(visible);
            tab.invalidate();
        }
    }

    /**
     * Scrolls so that the tab at position, moved on by offset pixels, stands scrollOffset from the
     * left edge (the first tab stays at the very left).
     */
    void updateIndexWithOffset(int position, int offset) {
        // Does nothing before tabs exist or for a position with no tab.
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        // Example: a tab at left 400 with offset 50 and scrollOffset 156 gives scrollX 294. Tab 0
        // with offset 0 scrolls to 0, with no offset subtracted.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skips scrollTo when the target equals the last one set here.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the custom drawing in the layout editor preview.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // While the pager scrolls, the indicator slides towards the next tab by the offset.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                // Linear interpolation between the two tabs. With offset 0.25, a current left of 0
                // and a next left of 200, lineLeft becomes 50.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(underlineColor);
            // Drawn in content coordinates, so the underline spans the whole tab row, including
            // tabs scrolled out of view.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
            rectPaint.setColor(indicatorColor);
            // The indicator is drawn after the underline so it covers it; indicatorMargin insets
            // both of its ends.
            canvas.drawRect(lineLeft + indicatorMargin, height - indicatorHeight,
                    lineRight - indicatorMargin, height, rectPaint);
        }

        dividerPaint.setColor(dividerColor);
        // Each divider sits on the right edge of every tab but the last, inset by dividerPadding
        // at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the page whose left part is visible, so position plus offset moves
            // continuously from one page to the next.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The pixel offset is the page fraction of this tab's width, so the strip scrolls
                // in step with the pager.
                updateIndexWithOffset(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, snaps to the current tab with no offset.
                updateIndexWithOffset(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Zeroes the fraction so the indicator sits fully under the selected tab until the
            // next scroll event.
            currentPositionOffset = 0f;
            invalidate();
            View tab = tabsContainer.getChildAt(position);
            // instanceof also skips the null returned for an out-of-range position.
            if (tab instanceof RadioButton) {
                ((RadioButton) tab).setChecked(true);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
