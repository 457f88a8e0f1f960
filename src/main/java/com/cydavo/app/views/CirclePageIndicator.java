/*
 * The constructor reads styled attributes into three paints, the radius, orientation, centring and
 * snap flags, converting the dp defaults to pixels with the screen density. setViewPager must come
 * before setCurrentItem, because setCurrentItem calls the pager directly. setViewPager registers
 * this view as the pager's page-change listener and seeds both page fields from the pager. Each
 * pager callback updates the page fields, redraws where the dot moves, then passes the call on to
 * the optional listener. onMeasure and onDraw share one geometry: circles of radius spaced three
 * radii apart along the long axis.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydavo.R;

/**
 * A row (or column) of circles, one for each page of a ViewPager; the circle of the current page
 * is filled, and follows the pager while it scrolls unless snap is set.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * pagePaint fills each page circle and is skipped while fully transparent, which is its
	 * default; strokePaint outlines the circles; fillPaint draws the one dot for the current page.
	 */
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int orientation;
	private boolean centered;
	private boolean snap;

	/**
	 * Second listener that gets each pager callback after this view has handled it, since
	 * setViewPager takes the pager's own listener slot.
	 */
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * currentPage and pageOffset track the pager's scroll, while snapPage is set only by
	 * setViewPager, setCurrentItem and onPageSelected, so a snapping dot never slides.
	 */
	private int currentPage;
	private int snapPage;
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, LinearLayout.HORIZONTAL);
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x00000000));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xffdddddd));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, 1 * density));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xffffffff));
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius_, 3 * density);
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
		if (a.hasValue(R.styleable.CirclePageIndicator_android_background)) {
			setBackgroundDrawable(a.getDrawable(R.styleable.CirclePageIndicator_android_background));
		}
		a.recycle();
	}

	public void setViewPager(ViewPager view) {
		// Fails early without an adapter, because getPageCount reads the page count from it.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// Replaces any listener already set on the pager; other code should register through
		// setOnPageChangeListener here instead.
		viewPager.setOnPageChangeListener(this);
		currentPage = snapPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = snapPage = item;
		invalidate();
	}

	int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Clamps the page if the adapter now has fewer pages than when it was last set.
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();

		// Centring example: width 100, no padding, radius 3, 4 pages gives threeRadius 9 and
		// longOffset 3 + 50 - 18 = 35, so circles at 35, 44, 53 and 62.
		final float threeRadius = radius * 3;
		final float shortOffset = shortPaddingBefore + radius;
		float longOffset = longPaddingBefore + radius;
		if (centered) {
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
		}
		// The fill shrinks by half the stroke width so it sits inside the outline; the outline is
		// drawn only when the stroke width is above zero.
		float pageFillRadius = radius;
		if (strokePaint.getStrokeWidth() > 0) {
			pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
		}
		for (int i = 0; i < count; i++) {
			float drawLong = longOffset + (i * threeRadius);
			float dX = horizontal ? drawLong : shortOffset;
			float dY = horizontal ? shortOffset : drawLong;
			if (pagePaint.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
			}
			if (pageFillRadius != radius) {
				canvas.drawCircle(dX, dY, radius, strokePaint);
			}
		}
		// Example without snap: currentPage 1, pageOffset 0.5, radius 3 puts the dot 9 + 4.5 =
		// 13.5 past the first circle, halfway between circles 1 and 2.
		float cx = (snap ? snapPage : currentPage) * threeRadius;
		if (!snap) {
			cx += pageOffset * threeRadius;
		}
		float dX = horizontal ? longOffset + cx : shortOffset;
		float dY = horizontal ? shortOffset : longOffset + cx;
		canvas.drawCircle(dX, dY, radius, fillPaint);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap the selection is applied only once scrolling has settled (offset 0);
		// mid-scroll, onPageScrolled keeps moving the dot instead.
		if (snap || pageOffset == 0f) {
			currentPage = position;
			snapPage = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	int getCurrentPage() {
		return snap ? snapPage : currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int count = getPageCount();
		// Needs count * 3r - r along the long axis, the same spacing onDraw uses; with 4 pages,
		// radius 3 and no padding that is 24 + 9 + 1 = 34, and the short side 7.
		int longSize = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
		int shortSize = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		int w = resolveSize(horizontal ? longSize : shortSize, widthMeasureSpec);
		int h = resolveSize(horizontal ? shortSize : longSize, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}
}
