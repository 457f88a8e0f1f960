/*
 * Draws up to five price series side by side in landscape, each as a section with a price line and
 * filled area, an average line, volume bars and a date label, plus price, percent and volume axis
 * labels and a touch crosshair. setData copies each PriceSeries into per-section arrays of sampled
 * bars and finds the price and volume extremes over all bars. onDraw computes the layout from the
 * view size on its first draw with data, then draws grid, sections, mid line, axis labels and
 * crosshair in that order. Drag callbacks turn a finger x into a section and sample, fill a reused
 * ChartTickPoint and pass it to the listener.
 */
package com.cydavo.app.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.PriceSeries;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.stock.chart.ChartTickPoint;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class MultiMinuteLandscapeView extends BaseMultiMinuteView implements ChartDragListener {

    private float axisTextSize = 20.0f;
    private float timeTextSize = 20.0f;
    private int axisTextColor = Color.BLACK;
    private int timeTextColor = Color.BLACK;
    private float lineWidth = 2.0f;
    private float thickLineWidth = 2.0f;
    private Paint borderPaint;
    private Paint priceLinePaint;
    private Paint gridPaint;
    private Paint volumePaint;
    private Paint axisTextPaint;
    private Paint timePaint;
    private Paint areaPaint;
    private Paint avgLinePaint;
    private long maxVolume;
    private float maxPrice;
    private float priceSpan;
    /**
     * Split of the view height made in computeLayout: 70% price area, an 8% gap that holds the
     * date labels, and 22% volume area, which together fill the whole height.
     */
    private float priceChartHeight, volumeChartHeight, chartGap, viewHeight, viewWidth;
    /**
     * Horizontal step between neighbouring samples in a section; line drawing, the crosshair and
     * hit-testing all use it, so they line up on the same x.
     */
    private float pointSpacing;
    /**
     * Width of one section, a fifth of the space between the two label gutters, whatever the
     * number of series shown.
     */
    private float sectionWidth;
    /**
     * Last bar price of the last shown section; compared with baseValue it picks the rise, fall or
     * flat colors used for every section.
     */
    private float lastPrice;
    /**
     * True until the first draw with data has measured the view; computeLayout needs getWidth and
     * getHeight, which are only known after layout.
     */
    private boolean layoutPending = true;
    private Paint dashPaint;
    private Paint midLinePaint;
    private MultiMinuteLandscapeTouchHandler touchHandler;
    private StockQuote3 stockInfo;
    private float topMargin;
    private Paint labelPaint;
    /**
     * Width in pixels of the left and right gutters (30dp each) that hold the price and percent
     * labels and the crosshair badges.
     */
    private int leftMargin2;
    private float halfLineWidth;
    /**
     * Scratch list refilled for each label group in drawAxisLabels, so a draw does not allocate a
     * new list.
     */
    private ArrayList labelTexts;
    private boolean showCrosshair;
    /**
     * Section and sample chosen by updateSelection; drawCrosshair reads the same pair, so the line
     * and the reported point agree.
     */
    private int selectedSection;
    private int selectedIndex;
    private float labelHeight;
    private Paint crosshairPaint;
    private float dotRadius;
    /**
     * Per-section arrays indexed [section][sample], filled by setData with only the bars that
     * isLabelIndex accepts; within a section all five arrays have the same length.
     */
    private float[][] avgPrices;
    private float[][] prices;
    private long[][] volumes;
    private String[][] times;
    private boolean[][] isFalling;

    private ChartTickPoint selectedPoint;
    /**
     * touchDownX plus the summed drag deltas in scrollOffset give the finger's current x for
     * updateSelection.
     */
    private float touchDownX;
    private float scrollOffset;
    private ChartDataListener listener;

    public MultiMinuteLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index in the declared styleable, with the field defaults kept
        // when an attribute is absent.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockChartView);
        axisTextSize = a.getDimension(2, axisTextSize);
        timeTextSize = a.getDimension(0, timeTextSize);
        timeTextColor = a.getColor(1, timeTextColor);
        axisTextColor = a.getColor(3, axisTextColor);
        lineWidth = a.getDimension(4, lineWidth);
        thickLineWidth = a.getDimension(6, thickLineWidth);
        a.recycle();

        // Runs after the attributes are read because the paints take their sizes and colors from
        // those fields.
        initPaints();

        ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
        touchHandler = new MultiMinuteLandscapeTouchHandler(this);
    }

    private void initPaints() {
        midLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midLinePaint.setColor(0x7f8899a6);
        midLinePaint.setStrokeWidth(2);

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(timeTextColor);
        timePaint.setStrokeWidth(4);
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(highlightColor);
        borderPaint.setStrokeWidth(2);

        priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        priceLinePaint.setColor(riseLineColor);
        priceLinePaint.setStrokeJoin(Paint.Join.ROUND);
        priceLinePaint.setStrokeCap(Paint.Cap.ROUND);
        priceLinePaint.setStrokeWidth(thickLineWidth);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(0xff8899a6);
        gridPaint.setStrokeWidth(lineWidth);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(0x7f8899a6);
        dashPaint.setStrokeWidth(lineWidth);
        PathEffect dashEffect = new DashPathEffect(new float[]{4, 4, 4, 4}, 1);
        dashPaint.setPathEffect(dashEffect);

        volumePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        volumePaint.setStrokeWidth(4);

        axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisTextPaint.setColor(axisTextColor);
        axisTextPaint.setStrokeWidth(4);
        axisTextPaint.setTextSize(axisTextSize);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(riseAreaColor);
        areaPaint.setStrokeWidth(2);

        avgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        avgLinePaint.setColor(0xffffcc00);
        avgLinePaint.setStrokeWidth(thickLineWidth);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xffffffff);
        labelPaint.setTextSize(timeTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setColor(0xff56aced);
        crosshairPaint.setStrokeWidth(thickLineWidth);

        // Half the grid stroke, used to pull border lines inward so their outer half is not cut
        // off at the view edge.
        halfLineWidth = lineWidth * 0.5f;
        // Gutters, the crosshair badge height and the dot radius are given in dp and turned into
        // pixels here for the current screen density.
        leftMargin2 = AppUtils.dpToPx(this.getContext(), 30);
        labelHeight = AppUtils.dpToPx(getContext(), 14);
        dotRadius = AppUtils.dpToPx(getContext(), 3);
    }

    /**
     * Takes the quote and series, builds the sampled per-section arrays and extremes that every
     * draw method reads, then requests a redraw. Later series beyond five are ignored; the first
     * series' prec becomes baseValue, the price that sits on the middle line.
     */
    public void setData(StockQuote3 stockInfo, PriceSeries[] ts) {
        this.stockInfo = stockInfo;
        this.volumeScale = this.stockInfo.region;
        this.initialized = StockViews.getPriceDigits(stockInfo);

        this.applyStockSession(stockInfo);
        minutePoints = ts;
        priceScale = minutePoints.length;
        if (priceScale > 5) {// show at most 5 sections
            priceScale = 5;
        }
        // First pass counts all bars of the shown sections, so the flat arrays below can hold
        // every bar, not only the sampled ones.
        int total = 0;
        for (int i = 0; i < priceScale; i++) {
            total += ts[i].data.length;
            if (i == 0)
                baseValue = ts[i].prec;
            if (i == priceScale - 1)
                lastPrice = ts[i].data[ts[i].data.length - 1].price;
        }
        // Flat copies of every bar across all sections; they only feed the price and volume
        // extremes, so the scales cover bars that are not drawn too.
        float[] prices2 = new float[total];
        long[] volumes2 = new long[total];

        avgPrices = new float[priceScale][];
        prices = new float[priceScale][];
        volumes = new long[priceScale][];
        times = new String[priceScale][];
        isFalling = new boolean[priceScale][];

        total = 0;
        for (int i = 0; i < priceScale; i++) {
            DailyBar[] bars = minutePoints[i].data;
            // Number of sampled slots for this section; the inner loop fills exactly the bars that
            // isLabelIndex accepts.
            int totalPrice2 = indexToLabelColumn(bars.length);

            avgPrices[i] = new float[totalPrice2];
            prices[i] = new float[totalPrice2];
            volumes[i] = new long[totalPrice2];
            times[i] = new String[totalPrice2];
            isFalling[i] = new boolean[totalPrice2];

            int index = 0;
            // Running sum of all bars of this section, sampled or not, so each average covers
            // every bar from the section's start; for prices 10, 11 and 12 the third average is 33
            // / 3 = 11.
            float sum = 0f;
            for (int j = 0; j < bars.length; j++) {

                prices2[total] = bars[j].price;
                volumes2[total] = bars[j].volume;
                total++;

                sum += bars[j].price;
                if (isLabelIndex(j)) {
                    prices[i][index] = bars[j].price;
                    volumes[i][index] = bars[j].volume;
                    times[i][index] = bars[j].date;
                    avgPrices[i][index] = sum / (j + 1);
                    // The first bar of a section is compared with that section's prec, later bars
                    // with the bar just before them (sampled or not); the flag picks the down or
                    // up color of the volume bar.
                    if (j == 0)
                        isFalling[i][index] = prices[i][index] < minutePoints[i].prec;
                    else
                        isFalling[i][index] = prices[i][index] < bars[j - 1].price;
                    index++;
                }
            }
        }
        // findMaxPrice and findMaxVolume scan every bar; the price result is the far bound of the
        // scale that priceToY and drawAxisLabels measure from baseValue.
        maxPrice = findMaxPrice(prices2);
        maxVolume = findMaxVolume(volumes2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData())
            return;

        // Layout is computed once, on the first draw that has data; later frames reuse the cached
        // sizes.
        if (layoutPending) {
            computeLayout();
            layoutPending = false;
        }
        drawGrid(canvas);
        // Section i starts at the left gutter plus i section widths, so five sections exactly fill
        // the space between the gutters.
        for (int i = 0; i < priceScale; i++) {
            drawSection(canvas, i, leftMargin2 + sectionWidth * i, sectionWidth * (i + 1));
        }
        drawMidLine(canvas);
        drawAxisLabels(canvas);
        // Drawn last so it lies over everything, and after drawAxisLabels, which sets the
        // strokeWidthPx and axisLabelSize text sizes the crosshair badges use.
        if (showCrosshair)
            drawCrosshair(canvas);
    }

    private void drawCrosshair(Canvas canvas) {
        // Same x formula as drawPriceArea uses for a sample, so the vertical line passes through
        // the drawn point.
        final float cx = pointSpacing * selectedIndex + lineWidth + sectionWidth * selectedSection + leftMargin2;
        final float y = priceToY(prices[selectedSection][selectedIndex]);
        canvas.drawLine(leftMargin2, y, viewWidth - leftMargin2, y, crosshairPaint);
        canvas.drawLine(cx, 0, cx, viewHeight, crosshairPaint);
        float half = this.labelHeight / 2f;

        // Filled badges in the left and right gutters, labelHeight tall and centred on the
        // crosshair y, behind the price and percent text.
        canvas.drawRect(0, y - half, leftMargin2, y + half, crosshairPaint);
        canvas.drawRect(viewWidth - leftMargin2, y - half, viewWidth, y + half, crosshairPaint);

        String price = NumberFormats.NumberFormatter.formatSignedPercent(prices[selectedSection][selectedIndex],
                this.initialized);
        // Change from baseValue, the first section's prec; for a price of 10.5 on a base of 10 the
        // ratio is 0.05.
        String rate = NumberFormats.NumberFormatter.formatRatioPercent(
                (prices[selectedSection][selectedIndex] - baseValue) / baseValue, 2);
        labelPaint.setTextSize(strokeWidthPx);
        UiHelper.drawTextCentered(canvas, labelPaint, price, leftMargin2 / 2f, y - half + half);
        labelPaint.setTextSize(axisLabelSize);
        UiHelper.drawTextCentered(canvas, labelPaint, rate, viewWidth - leftMargin2 + leftMargin2 / 2f, y - half + half);

        canvas.drawCircle(cx, y, dotRadius, crosshairPaint);
    }

    /**
     * Derives all sizes from the measured view. With a height of 440, the price area is 308, the
     * volume area 96.8 and the gap 35.2; topMargin is 14 and priceSpan 140, so baseValue sits at
     * 14 + 140 = 154, half the price area, where drawMidLine draws.
     */
    private void computeLayout() {
        viewHeight = getHeight();
        viewWidth = getWidth();

        priceChartHeight = viewHeight * 0.7f;
        volumeChartHeight = viewHeight * 0.22f;
        chartGap = viewHeight * 0.08f;// 间隙

        topMargin = priceChartHeight / 22f;
        priceSpan = topMargin * 10;
        sectionWidth = computeSectionWidth();
        // Spreads lastIndex points over the section minus a line width at each end; with a section
        // 200 wide, a line width of 2 and lastIndex 121, the step is 196 / 120 ≈ 1.63.
        pointSpacing = (sectionWidth - lineWidth * 2) / (lastIndex - 1);
        // With fewer pixels than points there is no room for gaps; otherwise the spare width is
        // shared as gaps of at most 1. For the numbers above the gap is (200 − 121 − 4) / 120 =
        // 0.625.
        if (sectionWidth <= lastIndex * 1.0f) {
            barSpacing.barGap = 0;
        } else {
            barSpacing.barGap = (sectionWidth - lastIndex * 1.0f - lineWidth * 2) / (lastIndex - 1);
            if (barSpacing.barGap > 1)
                barSpacing.barGap = 1;
        }
        // Bar width takes the space left after the gaps; for the example it is (200 − 75 − 4) /
        // 120 ≈ 1.01. Above 3 it is held at 3 and the gap widened to use the rest.
        barSpacing.barWidth = (sectionWidth - barSpacing.barGap * (lastIndex - 1) - lineWidth * 2) / (lastIndex - 1);
        if (barSpacing.barWidth > 3) {
            barSpacing.barWidth = 3;
            barSpacing.barGap = (sectionWidth - barSpacing.barWidth * (lastIndex - 1) - lineWidth * 2) / (lastIndex - 1);
        }
        // Volume bars are drawn as single lines, so the stroke width is the bar width.
        volumePaint.setStrokeWidth(barSpacing.barWidth);
    }

    private float computeSectionWidth() {
        // Total width minus a line width at each side and the two label gutters, divided into five
        // equal sections.
        return (viewWidth - 2 * lineWidth - leftMargin2 * 2) / 5f;
    }

    private void drawGrid(Canvas canvas) {
        // 分割线
        int totalGrid = getLabelCount();
        // Each of the four dividers takes four floats (x0, y0, x1, y1), one segment per drawLines
        // call.
        float[] gridPoints = new float[totalGrid];
        float[] grid2Points = new float[totalGrid];
        // Four dashed dividers between the five section slots, at the right edge of sections 0 to
        // 3; each is split into a price part and a volume part so the gap with the date labels
        // stays clear.
        for (int i = 0; i < 4; i++) {
            float x = sectionWidth * (i + 1) + leftMargin2;
            // 竖线-部分
            gridPoints[i * 4 + 0] = x;
            gridPoints[i * 4 + 1] = 0;
            gridPoints[i * 4 + 2] = x;
            gridPoints[i * 4 + 3] = priceChartHeight;
            // 量柱区域的竖线
            grid2Points[i * 4 + 0] = x;
            grid2Points[i * 4 + 1] = priceChartHeight + chartGap;
            grid2Points[i * 4 + 2] = x;
            grid2Points[i * 4 + 3] = viewHeight;
        }

        // 价格区边框
        int totalVerticalLeft = 16;
        float[] verticalLeftPoints = new float[totalVerticalLeft];
        // Left, top, bottom and right edges of the price area as four segments; the top is moved
        // down by half a stroke so it is not cut at y = 0.
        float x = leftMargin2 + halfLineWidth;
        verticalLeftPoints[0 * 4 + 0] = x;
        verticalLeftPoints[0 * 4 + 1] = 0 + halfLineWidth;
        verticalLeftPoints[0 * 4 + 2] = x;
        verticalLeftPoints[0 * 4 + 3] = priceChartHeight;
        verticalLeftPoints[1 * 4 + 0] = x;
        verticalLeftPoints[1 * 4 + 1] = 0 + halfLineWidth;
        verticalLeftPoints[1 * 4 + 2] = viewWidth - leftMargin2;
        verticalLeftPoints[1 * 4 + 3] = 0 + halfLineWidth;
        verticalLeftPoints[2 * 4 + 0] = x;
        verticalLeftPoints[2 * 4 + 1] = priceChartHeight;
        verticalLeftPoints[2 * 4 + 2] = viewWidth - leftMargin2;
        verticalLeftPoints[2 * 4 + 3] = priceChartHeight;
        verticalLeftPoints[3 * 4 + 0] = viewWidth - leftMargin2;
        verticalLeftPoints[3 * 4 + 1] = 0 + halfLineWidth;
        verticalLeftPoints[3 * 4 + 2] = viewWidth - leftMargin2;
        verticalLeftPoints[3 * 4 + 3] = priceChartHeight;

        // 成交量区边框
        int totalVerticalLeft2 = 16;
        float[] verticalLeftPoints2 = new float[totalVerticalLeft2];
        // Same four-edge frame for the volume area, starting below the gap; its bottom is moved up
        // by half a stroke so it stays inside the view.
        float x2 = leftMargin2;
        verticalLeftPoints2[0 * 4 + 0] = x2;
        verticalLeftPoints2[0 * 4 + 1] = priceChartHeight + chartGap;
        verticalLeftPoints2[0 * 4 + 2] = x2;
        verticalLeftPoints2[0 * 4 + 3] = viewHeight - halfLineWidth;
        verticalLeftPoints2[1 * 4 + 0] = x2;
        verticalLeftPoints2[1 * 4 + 1] = priceChartHeight + chartGap;
        verticalLeftPoints2[1 * 4 + 2] = viewWidth - leftMargin2;
        verticalLeftPoints2[1 * 4 + 3] = priceChartHeight + chartGap;
        verticalLeftPoints2[2 * 4 + 0] = x2;
        verticalLeftPoints2[2 * 4 + 1] = viewHeight - halfLineWidth;
        verticalLeftPoints2[2 * 4 + 2] = viewWidth - leftMargin2;
        verticalLeftPoints2[2 * 4 + 3] = viewHeight - halfLineWidth;
        verticalLeftPoints2[3 * 4 + 0] = viewWidth - leftMargin2;
        verticalLeftPoints2[3 * 4 + 1] = priceChartHeight + chartGap;
        verticalLeftPoints2[3 * 4 + 2] = viewWidth - leftMargin2;
        verticalLeftPoints2[3 * 4 + 3] = viewHeight - halfLineWidth;

        // 横线
        float[] horizontalPoints = new float[8];
        // Dashed lines at 6 and 16 of 22 units, halfway between the top of the scale (1 unit), the
        // base line (11) and the bottom (21).
        float margin = priceChartHeight / 22f;
        float sectionRight = this.viewWidth - this.leftMargin2;
        float sectionLeft = this.leftMargin2;
        horizontalPoints[0] = sectionLeft;
        horizontalPoints[1] = margin * 6;
        horizontalPoints[2] = sectionRight;
        horizontalPoints[3] = margin * 6;
        horizontalPoints[4] = sectionLeft;
        horizontalPoints[5] = margin * 16;
        horizontalPoints[6] = sectionRight;
        horizontalPoints[7] = margin * 16;

        canvas.drawLines(verticalLeftPoints, gridPaint);
        canvas.drawLines(gridPoints, dashPaint);
        canvas.drawLines(horizontalPoints, dashPaint);
        canvas.drawLines(verticalLeftPoints2, gridPaint);
        canvas.drawLines(grid2Points, dashPaint);
    }

    private void drawSection(Canvas canvas, int section, float start, float end) {
        // Order sets the stacking: the area and price line first, then the average line over them;
        // volume bars and the date sit in their own bands.
        drawPriceArea(canvas, section, start, end);
        drawAvgLine(canvas, section, start, end);
        drawVolumeBars(canvas, section, start, end);
        drawTimeLabel(canvas, section, start, end);
    }

    /**
     * Maps a price to y around the base line at topMargin + priceSpan, the distance from baseValue
     * scaled so the far bound lands one priceSpan away. With base 10 and bound 11, 10.5 maps to
     * topMargin + 0.5 priceSpan and 9.5 to topMargin + 1.5 priceSpan.
     */
    private float priceToY(float price) {
        if (price - this.baseValue >= 0) {
            return (1 - (price - this.baseValue) / Math.abs(this.maxPrice - this.baseValue)) * priceSpan + topMargin;
        } else {
            return (this.baseValue - price) / Math.abs(this.maxPrice - this.baseValue) * priceSpan + topMargin
                    + priceSpan;
        }
    }

    private void drawPriceArea(Canvas canvas, int section, float start, float end) {
        int total1 = prices[section].length;
        float[] xs = new float[total1];
        float[] ys = new float[total1];
        for (int i = 0; i < total1; i++) {
            float price = prices[section][i];
            xs[i] = pointSpacing * i + lineWidth + start;
            ys[i] = priceToY(price);
        }
        // The color is chosen from the last section's final price for the whole chart, so every
        // section shares one rise, fall or flat look.
        if (lastPrice < this.baseValue) {
            priceLinePaint.setColor(fallLineColor);
            areaPaint.setColor(fallAreaColor);
        } else if (lastPrice > this.baseValue) {
            priceLinePaint.setColor(riseLineColor);
            areaPaint.setColor(riseAreaColor);
        } else {
            priceLinePaint.setColor(riseLineColor);
            areaPaint.setColor(flatLineColor);
        }
        for (int i = 0; i < total1 - 1; i++) {
            canvas.drawLine(xs[i], ys[i], xs[i + 1], ys[i + 1], priceLinePaint);
        }

        // Closed outline from the section's bottom-left, up through every point, down at the last
        // x and back along the bottom; drawn with the paint's default fill style, it shades the
        // area under the line.
        Path path = new Path();
        path.moveTo(start, priceChartHeight);
        for (int i = 0; i < total1; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        path.lineTo(xs[total1 - 1], priceChartHeight);
        path.lineTo(start, priceChartHeight);
        canvas.drawPath(path, areaPaint);
    }

    private void drawAvgLine(Canvas canvas, int section, float start, float end) {
        int total2 = avgPrices[section].length;
        float[] xs = new float[total2];
        float[] ys = new float[total2];
        for (int i = 0; i < total2; i++) {
            float avg = avgPrices[section][i];

            // The upper or lower formula is picked by comparing the average with this section's
            // own prec, while both formulas measure the distance from baseValue, as priceToY does.
            if (avg - this.minutePoints[section].prec >= 0)
                ys[i] = (1 - (avg - this.baseValue) / Math.abs(this.maxPrice - this.baseValue)) * priceSpan + topMargin;
            else
                ys[i] = (this.baseValue - avg) / Math.abs(this.maxPrice - this.baseValue) * priceSpan + topMargin
                        + priceSpan;

            xs[i] = pointSpacing * i + lineWidth + start;
        }
        for (int i = 0; i < total2 - 1; i++) {
            canvas.drawLine(xs[i], ys[i], xs[i + 1], ys[i + 1], avgLinePaint);
        }
    }

    private void drawVolumeBars(Canvas canvas, int section, float start, float end) {
        int total3 = volumes[section].length;
        for (int i = 0; i < total3; i++) {
            // Offset of the bar top from the top of the volume area. With a volume area 96.8 high
            // and a volume half of maxVolume, the offset is 48.4. With maxVolume 0 the offset is
            // the full height, so the top falls at the bottom of the volume area.
            float volume = maxVolume != 0 ? (volumeChartHeight - (volumeChartHeight * volumes[section][i]) / maxVolume)
                    : volumeChartHeight;
            float x = barSpacing.getBarStep() * i + start + lineWidth;
            float top = priceChartHeight + chartGap + volume;
            float bottom = viewHeight - lineWidth;
            if (isFalling[section][i]) {
                volumePaint.setColor(downColor);
            } else {
                volumePaint.setColor(upColor);
            }
            // Vertical stroke from the scaled top down to one line width above the view bottom,
            // placed at the bar step times the sample index.
            canvas.drawLine(x, top, x, bottom, volumePaint);
        }
    }

    private void drawTimeLabel(Canvas canvas, int section, float start, float end) {
        String date = stripYear(minutePoints[section].date);
        // Centred on the section horizontally and in the gap between the price and volume areas
        // vertically.
        UiHelper.drawTextCentered(canvas, timePaint, date, sectionWidth / 2f + start, priceChartHeight + chartGap / 2f);
    }

    private String stripYear(String date) {
        // Keeps all characters after the fifth; null or a string of five characters or fewer gives
        // an empty label.
        return (date != null && date.length() > 5) ? date.substring(5) : "";
    }

    /**
     * Middle of the price area, where priceToY places baseValue.
     */
    private void drawMidLine(Canvas canvas) {
        canvas.drawLine(leftMargin2, priceChartHeight / 2f, viewWidth - leftMargin2, priceChartHeight / 2f,
                midLinePaint);
    }

    private void drawAxisLabels(Canvas canvas) {
        float minPrice;
        float minRate;
        float maxRate;
        float maxPrice;
        // The price scale is symmetric around baseValue. If the bound is above the base it is the
        // top and the bottom is its mirror, so base 10 and bound 11 give a rate of 0.1, a top of
        // 11 and a bottom of 9. Otherwise the bound is the bottom and the top is mirrored from it.
        if (this.maxPrice > this.baseValue) {
            maxPrice = this.maxPrice;
            maxRate = (this.maxPrice - this.baseValue) / this.baseValue;
            minRate = -maxRate;
            minPrice = (1 - maxRate) * this.baseValue;
        } else {
            minPrice = this.maxPrice;
            maxRate = (this.baseValue - this.maxPrice) / this.baseValue;
            minRate = -maxRate;
            maxPrice = (1 + maxRate) * this.baseValue;
        }
        String[] units = TextFormatUtils.splitAmountUnit(maxVolume);
        String volumeStr = NumberFormats.NumberFormatter.formatShares(units[1], volumeScale);
        String maxPriceStr = NumberFormats.NumberFormatter.formatSignedPercent(maxPrice, initialized);
        String maxRateStr = TextFormatUtils.formatPercent(maxRate);
        String minPriceStr = NumberFormats.NumberFormatter.formatSignedPercent(minPrice, initialized);
        String minRateStr = TextFormatUtils.formatPercent(minRate);
        String midPriceStr = NumberFormats.NumberFormatter.formatSignedPercent(baseValue, initialized);

        // Each label group below is refilled here and shrunk as a group, so all labels in a column
        // share one text size.
        if (labelTexts == null) {
            labelTexts = new ArrayList();
        }
        labelTexts.clear();
        labelTexts.add(maxPriceStr);
        labelTexts.add(minPriceStr);
        labelTexts.add(midPriceStr);
        axisTextPaint.setTextAlign(Paint.Align.RIGHT);
        axisTextPaint.setTextSize(axisTextSize);
        // Starts from the configured size and shrinks it until the longest text fits the gutter
        // minus labelPadding.
        UiHelper.shrinkTextSize(axisTextPaint, leftMargin2 - this.labelPadding,
                TextFormatUtils.findLongestString(labelTexts));
        // The three fitted text sizes are kept in the base fields strokeWidthPx, axisLabelSize and
        // gridLineWidth: price labels, percent labels and volume labels, in that order;
        // drawCrosshair also reads the first two.
        strokeWidthPx = axisTextPaint.getTextSize();

        labelTexts.clear();
        labelTexts.add(maxRateStr);
        labelTexts.add(minRateStr);
        labelTexts.add("0.00%");
        axisTextPaint.setTextSize(axisTextSize);
        UiHelper.shrinkTextSize(axisTextPaint, leftMargin2 - this.labelPadding,
                TextFormatUtils.findLongestString(labelTexts));
        axisLabelSize = axisTextPaint.getTextSize();

        labelTexts.clear();
        labelTexts.add(units[0]);
        labelTexts.add(volumeStr);
        axisTextPaint.setTextSize(axisTextSize);
        UiHelper.shrinkTextSize(axisTextPaint, leftMargin2 - this.labelPadding,
                TextFormatUtils.findLongestString(labelTexts));
        gridLineWidth = axisTextPaint.getTextSize();

        // Half of the ascent at the volume text size, used as the smallest distance from an edge
        // at which a centred label still fits.
        float baseline = -axisTextPaint.getFontMetrics().ascent / 2f;
        // Price labels are right-aligned to the left gutter's inner edge less padding; percent
        // labels are right-aligned to the view's right edge.
        float x = leftMargin2 - this.labelPadding;
        float x2 = viewWidth;
        // The top and bottom labels sit on the scale bounds when topMargin leaves enough room;
        // otherwise they are moved in to the baseline distance so they are not cut off.
        if (topMargin > baseline) {
            float y = topMargin;
            axisTextPaint.setTextSize(strokeWidthPx);
            UiHelper.drawTextCentered(canvas, axisTextPaint, maxPriceStr, x, y);
            axisTextPaint.setTextSize(axisLabelSize);
            UiHelper.drawTextCentered(canvas, axisTextPaint, maxRateStr, x2, y);

            y = priceChartHeight - topMargin;
            axisTextPaint.setTextSize(strokeWidthPx);
            UiHelper.drawTextCentered(canvas, axisTextPaint, minPriceStr, x, y);
            axisTextPaint.setTextSize(axisLabelSize);
            UiHelper.drawTextCentered(canvas, axisTextPaint, minRateStr, x2, y);
        } else {
            axisTextPaint.setTextSize(strokeWidthPx);
            UiHelper.drawTextCentered(canvas, axisTextPaint, maxPriceStr, x, baseline);
            axisTextPaint.setTextSize(axisLabelSize);
            UiHelper.drawTextCentered(canvas, axisTextPaint, maxRateStr, x2, baseline);

            float y = priceChartHeight - baseline;
            axisTextPaint.setTextSize(strokeWidthPx);
            UiHelper.drawTextCentered(canvas, axisTextPaint, minPriceStr, x, y);
            axisTextPaint.setTextSize(axisLabelSize);
            UiHelper.drawTextCentered(canvas, axisTextPaint, minRateStr, x2, y);
        }

        // baseValue and 0.00% sit on the middle line on either side.
        float y = priceChartHeight / 2f;
        axisTextPaint.setTextSize(strokeWidthPx);
        UiHelper.drawTextCentered(canvas, axisTextPaint, midPriceStr, x, y);
        axisTextPaint.setTextSize(axisLabelSize);
        UiHelper.drawTextCentered(canvas, axisTextPaint, "0.00%", x2, y);

        axisTextPaint.setTextSize(gridLineWidth);
        // The two volume texts go in the left gutter, one just below the top of the volume area
        // and one just above the view bottom.
        UiHelper.drawTextCentered(canvas, axisTextPaint, units[0], x, priceChartHeight + chartGap + baseline);
        UiHelper.drawTextCentered(canvas, axisTextPaint, volumeStr, x, viewHeight - baseline);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets the touch handler release what it holds before the view leaves the window.
        touchHandler.cleanup();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDragStart(float x) {
        // A new drag starts from the touch-down x with no offset; the point under the finger is
        // reported through onItemChanged and the crosshair shown.
        touchDownX = x;
        scrollOffset = 0;
        updateSelection();
        if (listener != null) {
            listener.onItemChanged(selectedPoint);
        }
        showCrosshair = true;
        invalidate();
    }

    @Override
    public void onDragEnd(float x) {
        // Clears the drag position and hides the crosshair; the last selected point is reported
        // through onItemSelected before that.
        touchDownX = 0;
        scrollOffset = 0;
        if (listener != null) {
            listener.onItemSelected(selectedPoint);
        }
        showCrosshair = false;
        invalidate();
    }

    @Override
    public void onDragMove(float x) {
        // The x passed here is added up as a delta, so the finger position is touchDownX plus all
        // moves since the drag began.
        scrollOffset += x;
        updateSelection();
        if (listener != null) {
            listener.onItemMoved(selectedPoint);
        }
        showCrosshair = true;
        invalidate();
    }

    private void updateSelection() {
        // Finger x measured from the first sample's x, the gutter plus one line width, matching
        // the x formula used when drawing.
        float fromX1 = touchDownX + scrollOffset - (leftMargin2 + lineWidth);
        for (int i = 0; i < priceScale; i++) {
            float f = fromX1 - sectionWidth * (i + 1);
            // Takes the first section whose right edge is at or beyond the finger; any x past the
            // last shown section falls to that last section.
            if (f <= 0 || (f > 0 && i == priceScale - 1)) {
                selectedSection = i;
                // Sample index within the section, truncated and then clamped to the section's
                // array. With sections 200 wide, a step of 1.63 and a finger offset of 450,
                // section 2 is chosen and the index is (450 − 400) / 1.63 ≈ 30.6, so 30.
                int index = (int) ((fromX1 - i * sectionWidth) / pointSpacing);
                if (index < 0)
                    selectedIndex = 0;
                else if (index >= avgPrices[selectedSection].length)
                    selectedIndex = avgPrices[selectedSection].length - 1;
                else
                    selectedIndex = index;
                float ratio = (prices[selectedSection][selectedIndex] - baseValue) / baseValue;
                // One ChartTickPoint is created on first use and then overwritten on each update,
                // so listeners receive the same object every time.
                if (selectedPoint == null)
                    selectedPoint = new ChartTickPoint();
                selectedPoint.label = times[selectedSection][selectedIndex];
                selectedPoint.changeRatio = ratio;
                selectedPoint.price = prices[selectedSection][selectedIndex];
                selectedPoint.volume = volumes[selectedSection][selectedIndex];
                selectedPoint.avgPrice = avgPrices[selectedSection][selectedIndex];
                break;
            }
        }
    }

    public void setListener(ChartDataListener listener) {
        this.listener = listener;
    }
}
