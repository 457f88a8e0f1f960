/*
 * Draws a landscape intraday chart: a price line area and a volume bar area, each framed between
 * margins of width padding. Price and volume labels go in the left margin and percent-change
 * labels in the right. onDraw lays out the view once, then draws the grid, the volume bars, the
 * price area and the labels. drawPriceLabels fits the label text sizes, and drawCrosshair reuses
 * those sizes later in the same pass. The gesture helper is given this view; onDragStart,
 * onDragMove and onDragEnd map the finger x position to a point index. They fill a shared
 * ChartTickPoint, report it to the listener and turn the crosshair on or off.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.stock.chart.ChartTickPoint;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class MinHourChartLandscapeView extends BaseMinHourView implements
		ChartDragListener {

	private Paint labelPaint;
	private int labelColor = 0xff000000;

	private Paint gridPaint;
	private float strokeWidth = 2f;

	private Paint dashPaint;

	private Paint candlePaint;

	private Paint valuePaint;
	private int valueColor = 0xff000000;

	private float crosshairWidth = 2;
	private Paint crosshairPaint;

	private Paint whiteTextPaint;

	/**
	 * The width of the left and right margins (30 dp) that hold the labels and the crosshair tags;
	 * the plot sits between them.
	 */
	private int padding;
	private float mainBottom;
	private float gapHeight;
	private float rowUnit;
	private float columnWidth;
	private float columnGap;
	private int selectedIndex;
	/**
	 * The touch x position where the drag began, plus the movement added up since then;
	 * updateSelection maps their sum to selectedIndex.
	 */
	private float downX;
	private float dragOffset;
	private float viewHeight;
	private float viewWidth;
	/**
	 * A single instance, created on first use and then overwritten for each selection, so the
	 * listener always receives the same object.
	 */
	private ChartTickPoint selectedPoint;
	private ChartDataListener selectionListener;
	private float tagHeight;
	private ArrayList<String> labelList;

	private boolean showCrosshair;

	/**
	 * 圆点半径
	 */
	private float dotRadius;

	/**
	 * 是否需要重新计算布局，将需要重新计算布局的操作延迟到onDraw中完成，这样能利用onDraw中的getHeight和getWidth；
	 */
	private boolean needsLayout = true;

	/**
	 * Half the grid stroke width; the border is inset by this so its left and top lines are not
	 * clipped.
	 */
	private float halfStroke;

	private float valueTextSize = 20;

	private float labelTextSize = 20;

	/** Text sizes that drawAxisLabels fits to the left margin, also used by drawCrosshair. */
	private float titleTextSize, middleTextSize, bottomTextSize;

	/** Gap between the price labels and the chart's left edge. */
	private float tagGap;

	/**
	 * Built with this view and released in onDetachedFromWindow.
	 */
	private MinHourLandscapeTouchHandler gestureHelper;

	public MinHourChartLandscapeView(Context context) {
		this(context, null);
	}

	public MinHourChartLandscapeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The field initial values act as defaults for any attributes that are missing. initPaints
		// runs after recycle so the paints pick up the styled values.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StockChartView);
		valueTextSize = a.getDimension(R.styleable.StockChartView_stockValuetextSize,
				valueTextSize);
		labelTextSize = a.getDimension(R.styleable.StockChartView_stockLabeltextSize,
				labelTextSize);
		labelColor = a.getColor(R.styleable.StockChartView_stockLabeltextColor, labelColor);
		valueColor = a.getColor(R.styleable.StockChartView_stockValuetextColor, valueColor);
		strokeWidth = a.getDimension(R.styleable.StockChartView_pathStrokeWidth,
				strokeWidth);
		a.recycle();
		initPaints();
		tagGap = labelPadding;

		ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
		gestureHelper = new MinHourLandscapeTouchHandler(this);
	}

	private void initPaints() {
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(labelColor);
		labelPaint.setStrokeWidth(4);
		labelPaint.setTextSize(labelTextSize);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xff8899a6);
		gridPaint.setStrokeWidth(strokeWidth);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(0x7f8899a6);
		dashPaint.setStrokeWidth(strokeWidth);
		// Dashes and gaps of 4 px each, used for the inner grid lines.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 4, 4,
				4, 4 }, 1);
		dashPaint.setPathEffect(dashPathEffect);

		candlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		candlePaint.setStrokeWidth(4);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(valueColor);
		valuePaint.setStrokeWidth(4);
		valuePaint.setTextSize(valueTextSize);

		whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteTextPaint.setColor(0xffffffff);
		whiteTextPaint.setTextSize(labelTextSize);
		whiteTextPaint.setTextAlign(Paint.Align.CENTER);

		crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		crosshairPaint.setColor(0xff56aced);
		crosshairPaint.setStrokeWidth(crosshairWidth);

		// These dp sizes are computed once, here, from the context's display metrics.
		padding = AppUtils.dpToPx(getContext(), 30);
		tagHeight = AppUtils.dpToPx(getContext(), 14);
		dotRadius = AppUtils.dpToPx(getContext(), 3);

		halfStroke = strokeWidth * 0.5f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hasData()) {
			if (needsLayout) {
				layoutChart();
				needsLayout = false;
			}

			// drawPriceLabels must run before drawCrosshair, because it sets titleTextSize and
			// middleTextSize, which the crosshair tags then use.
			drawGrid(canvas);
			drawVolumeBars(canvas, indexRect, volumes, prices, maxVolume,prevClose,barSpacing,
					candlePaint);
			drawPriceArea(canvas, chartRect, volumeRect, pointCount,
					prices, avgPrices, referencePrice,prevClose);

			drawTimeLabels(canvas);
			drawPriceLabels(canvas);
			if (showCrosshair) {
				drawCrosshair(canvas);
			}
		}
	}

	private void drawCrosshair(Canvas canvas) {
		float left = padding;
		// Draws a horizontal line through the selected point between the margins, and a vertical
		// line through it across the full view height.
		float y = yCoords[selectedIndex];
		canvas.drawLine(left, y, viewWidth - padding, y, crosshairPaint);

		float x = xCoords[selectedIndex];
		canvas.drawLine(x, 0, x, viewHeight, crosshairPaint);

		float offset = tagHeight / 2;
		float top = yCoords[selectedIndex] - offset;
		left = padding;
		float bottom = yCoords[selectedIndex] + offset;
		// Fills a tag of height tagHeight in each margin, centred on the point's y, to sit behind
		// the white price text and percent text.
		canvas.drawRect(0, top, left, bottom, crosshairPaint);

		float right = viewWidth - padding;
		canvas.drawRect(right, top, viewWidth, bottom, crosshairPaint);

		String priceText = NumberFormatter.formatNumberPrecision(
				prices[selectedIndex], priceLimited);
		// The percent text is the change from prevClose. A price of 10.5 with prevClose 10 gives
		// 0.05, which is formatted to 2 decimals.
		String percentText = NumberFormatter.formatRatioPercent(
				(prices[selectedIndex] - prevClose) / prevClose, 2);
		float baseline = top + offset;
		float rightMargin = padding / 2f;
		whiteTextPaint.setTextSize(titleTextSize);
		UiHelper.drawTextCentered(canvas, whiteTextPaint, priceText,
				rightMargin, baseline);
		whiteTextPaint.setTextSize(middleTextSize);
		UiHelper.drawTextCentered(canvas, whiteTextPaint, percentText,
				right + rightMargin, baseline);

		canvas.drawCircle(xCoords[selectedIndex], yCoords[selectedIndex],
				dotRadius, crosshairPaint);
	}

	private void layoutChart() {
		viewHeight = getHeight();
		viewWidth = getWidth();

		// The top 70 % of the height holds the price area, 8 % is the gap that carries the time
		// labels, and the remaining 22 % holds the volume bars.
		mainBottom = viewHeight * 0.7f;
		gapHeight = viewHeight * 0.08f;

		rowUnit = mainBottom / 22;
		columnGap = columnSpacing();

		barSpacing = new BaseKlineView.Layout2();
		// When there are at least as many points as pixels, the bars get no gap. Otherwise the gap
		// is what remains after 1 px per bar, capped at 1 px.
		if (viewWidth <= pointCount) {
			barSpacing.itemSpacing = 0;
		} else {
			barSpacing.itemSpacing = (viewWidth - 2 * padding
					- pointCount * 1f - 2 * strokeWidth)
					/ (pointCount - 1);
			if (barSpacing.itemSpacing > 1) {
				barSpacing.itemSpacing = 1;
			}
		}

		// Bar width is the usable width left after the gaps. With a width of 1000, padding 60,
		// stroke 2 and 241 points: usable is 876, gap is 1, width is (876 - 240) / 240 ≈ 2.65.
		barSpacing.itemWidth = (viewWidth - 2 * padding - barSpacing.itemSpacing
				* (pointCount - 1) - 2 * strokeWidth)
				/ (pointCount - 1);
		// Bars are capped at 3 px wide, and any width freed by the cap goes back into wider gaps.
		if (barSpacing.itemWidth > 3) {
			barSpacing.itemWidth = 3;
			barSpacing.itemSpacing = (viewWidth - 2 * padding - barSpacing.itemWidth
					* (pointCount - 1) - 2 * strokeWidth)
					/ (pointCount - 1);
		}
		
		candlePaint.setStrokeWidth(barSpacing.itemWidth);
		barSpacing.itemWidth = barSpacing.itemWidth;
		barSpacing.count = pointCount;
		barSpacing.offset = barSpacing.itemWidth / 2;

		chartRect = new RectF();
		chartRect.left = strokeWidth+ padding;
		chartRect.top = rowUnit;
		chartRect.right = viewWidth - 1 * strokeWidth - padding;
		// The price area keeps one rowUnit clear at the top and bottom. volumeRect shares its top
		// but reaches down to mainBottom.
		chartRect.bottom = mainBottom - rowUnit;

		volumeRect = new RectF();
		volumeRect.left = chartRect.left;
		volumeRect.top = chartRect.top;
		volumeRect.right = chartRect.right;
		volumeRect.bottom = mainBottom;

		indexRect = new RectF();
		indexRect.left = chartRect.left;
		indexRect.top = mainBottom + gapHeight;
		indexRect.right = chartRect.right;
		indexRect.bottom = viewHeight - 1 * strokeWidth;

		// The x distance between neighbouring points. updateSelection divides by it to turn a
		// touch x into an index.
		columnWidth = chartRect.width() / (pointCount - 1);

	}

	private int columnCount() {
		// Four floats per inner vertical line, one line per division boundary except the outer
		// edges.
		return (spacing - 1) * 4;
	}

	private float columnSpacing() {
		if (timeMode == 0) {
			return (viewWidth - 2 * padding) / spacing;
		} else {
			// For modes other than 0, the first column gets half the width of the others. With
			// spacing 4 the width is split 1 : 2 : 2 : 2 out of 7, and the value returned is the
			// full width, 2/7.
			return (viewWidth - 2 * padding) / (spacing * 2 - 1) * 2f;
		}
	}

	private float[] crossGridPoints() {
		final float rowUnit = mainBottom / 22;
		float right = viewWidth - padding;
		// Two dashed lines at 6 and 16 twenty-seconds of mainBottom. These are the quarter and
		// three-quarter heights of chartRect, which runs from rowUnit to 21 rowUnit.
		return new float[] { padding, 6 * rowUnit, right, 6 * rowUnit,
				padding, 16 * rowUnit, right, 16 * rowUnit };

	}

	private void drawGrid(Canvas canvas) {
		int columnCount = columnCount();
		final float[] columns = new float[columnCount];
		final float[] columnsy = new float[columnCount];
		float left = 0;
		float top = 0;
		float bottom = 0;

		// build columns
		if (timeMode == 0) {
			for (int i = 0, count = spacing - 1; i < count; i++) {
				left = columnGap * (i + 1) + padding;
				columns[i * 4] = left;
				columns[i * 4 + 1] = 0;
				columns[i * 4 + 2] = left;
				columns[i * 4 + 3] = mainBottom;

				columnsy[i * 4] = left;
				columnsy[i * 4 + 1] = mainBottom + gapHeight;
				columnsy[i * 4 + 2] = left;
				columnsy[i * 4 + 3] = viewHeight;
			}
		} else {
			// The first line falls after a half column, and each later line one full columnGap
			// further on, matching columnSpacing.
			float firstColumnWidth = columnGap / 2;
			for (int i = 0; i < spacing - 1; i++) {
				if (i == 0) {
					left = padding + firstColumnWidth * (i + 1);
					columns[i * 4] = left;
					columns[i * 4 + 1] = 0;
					columns[i * 4 + 2] = left;
					columns[i * 4 + 3] = mainBottom;

					columnsy[i * 4] = left;
					columnsy[i * 4 + 1] = top + mainBottom + gapHeight;
					columnsy[i * 4 + 2] = left;
					columnsy[i * 4 + 3] = viewHeight;
				} else {
					left = columnGap * i + firstColumnWidth + padding;
					columns[i * 4] = left;
					columns[i * 4 + 1] = 0;
					columns[i * 4 + 2] = left;
					columns[i * 4 + 3] = mainBottom;

					columnsy[i * 4] = left;
					columnsy[i * 4 + 1] = mainBottom + gapHeight;
					columnsy[i * 4 + 2] = left;
					columnsy[i * 4 + 3] = viewHeight;
				}
			}
		}

		// build border
		left = padding + halfStroke;
		top = halfStroke + 0;
		float right = viewWidth - padding;
		bottom = mainBottom;
		// The price area's frame is four segments (left, top, bottom, right), given as start and
		// end coordinates.
		final float[] rect = new float[] { left, top, left, bottom, left, top,
				right, top, left, bottom, right, bottom, right, top, right,
				bottom };

		// build rows
		float rowLeft = padding;
		// The frame of the volume area, starting below the time-label gap and inset by half a
		// stroke at the bottom.
		float rowTop = mainBottom + gapHeight;
		float rowBottom = viewHeight - halfStroke;
		float rowRight = viewWidth - padding;
		final float[] rows = new float[] { rowLeft, rowTop, rowLeft, rowBottom,
				rowLeft, rowTop, rowRight, rowTop, rowLeft, rowBottom,
				rowRight, rowBottom, rowRight, rowTop, rowRight, rowBottom };

		float[] cross = crossGridPoints();

		canvas.drawLines(rect, gridPaint);
		canvas.drawLines(columns, dashPaint);
		canvas.drawLines(cross, dashPaint);

		canvas.drawLines(rows, gridPaint);
		canvas.drawLines(columnsy, dashPaint);

	}

	private void drawTimeLabels(Canvas canvas) {
		float left;
		String[] labels = null;
		// timeMode selects the label set and where the middle label sits; any timeMode other than
		// 0, 1 or 2 draws no time labels.
		if (timeMode == 0) {
			labels = labelsSplitLunch1130;
			left = (viewWidth - UiHelper.measureTextWidth(labelPaint, labels[1])) / 2f;
		} else if (timeMode == 1) {
			labels = labelsSplitLunch1200;
			// Places the middle label at 5/11 of the width for mode 1, and at 6/13 for mode 2 on
			// the next branch, each shifted left by part of the label's width.
			left = viewWidth * 5f / 11 - UiHelper.measureTextWidth(labelPaint, labels[1]) / 4f;
		} else if (timeMode == 2){
			labels = labelsLunch1230;
			left = viewWidth * 6f / 13 - UiHelper.measureTextWidth(labelPaint, labels[1]) / 2f;
		}else{
			return;
		}

		float right = viewWidth
				- UiHelper.measureTextWidth(labelPaint, labels[2]) - padding;
		// All three labels share the vertical middle of the gap between the price and volume
		// areas.
		float top = mainBottom + gapHeight / 2;
		UiHelper.drawTextCentered(canvas, labelPaint, labels[0], padding, top);
		UiHelper.drawTextCentered(canvas, labelPaint, labels[1], left, top);
		UiHelper.drawTextCentered(canvas, labelPaint, labels[2], right, top);

	}

	private void drawPriceLabels(Canvas canvas) {
		float max = 0;
		float min = 0;
		float maxPercent = 0;
		float minPercent = 0;
		// The range is made symmetric about prevClose, with referencePrice as one end. For
		// prevClose 10 and reference 11 it runs 9 to 11 (±10 %); for reference 9.5 it runs 9.5 to
		// 10.5 (±5 %).
		if (referencePrice > prevClose) {
			max = referencePrice;
			maxPercent = (referencePrice - prevClose) / prevClose;
			minPercent = -maxPercent;
			min = (1f - maxPercent) * prevClose;
		} else {
			min = referencePrice;
			maxPercent = (prevClose - referencePrice) / prevClose;
			minPercent = -maxPercent;
			max = (1f + maxPercent) * prevClose;
		}

		final String maxPrice = NumberFormatter.formatNumberPrecision(max,
				priceLimited);
		final String minPrice = NumberFormatter.formatNumberPrecision(min,
				priceLimited);
		final String maxPercentText = TextFormatUtils.formatPercent(maxPercent);
		final String minPercentText = TextFormatUtils.formatPercent(minPercent);
		final String middlePrice = NumberFormatter.formatNumberPrecision(
				prevClose, priceLimited);
		String[] vols = NumberFormatter.splitAmount(maxVolume);
		String volumeText = NumberFormatter.formatShares(vols[1], timeMode);

		if (labelList == null) {
			labelList = new ArrayList<String>();
		}
		labelList.clear();
		labelList.add(maxPrice);
		labelList.add(minPrice);
		labelList.add(middlePrice);

		valuePaint.setTextAlign(Paint.Align.RIGHT);
		valuePaint.setTextSize(valueTextSize);
		// Each label group starts again from valueTextSize and shrinks until its longest string
		// fits in padding - tagGap. This gives separate sizes for prices, percents and volume.
		UiHelper.shrinkTextSize(valuePaint, padding - tagGap,
				TextFormatUtils.findLongestString(labelList));

		titleTextSize = valuePaint.getTextSize();

		labelList.clear();
		labelList.add(maxPercentText);
		labelList.add(minPercentText);
		labelList.add("0.00%");
		valuePaint.setTextSize(valueTextSize);
		UiHelper.shrinkTextSize(valuePaint, padding - tagGap,
				TextFormatUtils.findLongestString(labelList));
		middleTextSize = valuePaint.getTextSize();

		labelList.clear();
		labelList.add(vols[0]);
		labelList.add(volumeText);
		valuePaint.setTextSize(valueTextSize);
		UiHelper.shrinkTextSize(valuePaint, padding - tagGap,
				TextFormatUtils.findLongestString(labelList));
		bottomTextSize = valuePaint.getTextSize();

		// Half the ascent, measured at bottomTextSize because that was the last size set; the
		// checks below compare against it.
		float topHeight = -valuePaint.getFontMetrics().ascent / 2;
		float startX = padding - tagGap;
		float endX = viewWidth;

		// If half a line of text fits within rowUnit, the max and min labels line up with the
		// chart's top and bottom edges. Otherwise they are pulled in by topHeight so they are not
		// clipped.
		if (0.0 < rowUnit - topHeight) {
			float startY = rowUnit;
			valuePaint.setTextSize(titleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, maxPrice, startX,
					startY);
			valuePaint.setTextSize(middleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, maxPercentText, endX,
					startY);

			startY = mainBottom - rowUnit;
			valuePaint.setTextSize(titleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, minPrice,
					startX, startY);
			valuePaint.setTextSize(middleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, minPercentText,
					endX, startY);
		} else {
			float startY = topHeight;
			valuePaint.setTextSize(titleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, maxPrice, startX,
					startY);
			valuePaint.setTextSize(middleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, maxPercentText, endX,
					startY);

			startY = mainBottom - topHeight;
			valuePaint.setTextSize(titleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, minPrice,
					startX, startY);
			valuePaint.setTextSize(middleTextSize);
			UiHelper.drawTextCentered(canvas, valuePaint, minPercentText,
					endX, startY);
		}

		// The prevClose price and 0.00 % are placed at the vertical middle of the price area,
		// which is where prevClose falls in the symmetric range.
		float startY = mainBottom / 2;
		valuePaint.setTextSize(titleTextSize);
		UiHelper.drawTextCentered(canvas, valuePaint, middlePrice, startX,
				startY);
		valuePaint.setTextSize(middleTextSize);
		UiHelper.drawTextCentered(canvas, valuePaint, "0.00%", endX, startY);

		valuePaint.setTextSize(bottomTextSize);
		// The volume maximum is split by splitAmount into two strings, placed at the top and
		// bottom of the volume area.
		startY = mainBottom + gapHeight + topHeight;
		UiHelper.drawTextCentered(canvas, valuePaint, vols[0], startX, startY);

		startY = viewHeight - topHeight;
		UiHelper.drawTextCentered(canvas, valuePaint, volumeText, startX,
				startY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the gesture helper before the base class detaches.
		gestureHelper.cleanup();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDragStart(float down) {
		// All three drag callbacks return without any change until both avgPrices and points
		// exist.
		if (!hasData2()) {
			return;
		}

		downX = down;
		// A new drag starts from the touch x with no offset, so the first selection is the point
		// under the finger.
		dragOffset = 0f;
		updateSelection();
		if (selectionListener != null) {
			selectionListener.onItemChanged(selectedPoint);
		}
		showCrosshair = true;
		invalidate();
	}

	@Override
	public void onDragEnd(float up) {
		if (!hasData2()) {
			return;
		}

		downX = 0f;
		// On release the final point is sent to onItemSelected, and the crosshair is hidden on the
		// next draw.
		dragOffset = 0f;
		if (selectionListener != null) {
			selectionListener.onItemSelected(selectedPoint);
		}
		showCrosshair = false;
		invalidate();
	}

	@Override
	public void onDragMove(float move) {
		if (!hasData2()) {
			return;
		}

		dragOffset += move;
		updateSelection();
		if (selectionListener != null) {
			selectionListener.onItemMoved(selectedPoint);
		}
		showCrosshair = true;
		invalidate();
	}

	private void updateSelection() {
		float px = downX + dragOffset;
		// Maps x to a column and clamps it to 0 to avgPrices.length - 1. With x 200, padding 60,
		// stroke 2 and a column width of 3.65, the index is (200 - 62) / 3.65 ≈ 37.8, which
		// truncates to 37.
		selectedIndex = (int) ((px - (padding + strokeWidth)) / columnWidth);
		if (selectedIndex < 0) {
			selectedIndex = 0;
		} else if (selectedIndex >= avgPrices.length) {
			selectedIndex = avgPrices.length - 1;
		}
		// points is indexed with the same clamped value as avgPrices, so it needs at least as many
		// entries.
		float ratio = (points[selectedIndex].price - prevClose)
				/ prevClose;

		if (selectedPoint == null) {
			selectedPoint = new ChartTickPoint();
		}
		selectedPoint.label = points[selectedIndex].date;
		selectedPoint.changeRatio = ratio;
		selectedPoint.price = points[selectedIndex].price;
		selectedPoint.volume = points[selectedIndex].volume;
		selectedPoint.avgPrice = avgPrices[selectedIndex];
	}

	private boolean hasData2() {
		return avgPrices != null && points != null;
	}

	public void setSelectionListener(ChartDataListener listener) {
		this.selectionListener = listener;
	}

}
