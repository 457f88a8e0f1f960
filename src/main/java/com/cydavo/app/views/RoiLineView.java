/*
 * Plots ROI percentages as a line chart with four percent ticks on the left, four grid lines, up
 * to five date labels along the bottom and the data polyline. setData copies values and labels,
 * rounds the range outward to multiples of five, builds ticks three equal steps apart, measures
 * the widest tick label, then invalidates. onDraw computes layout from the view size on its first
 * run only, then draws labels, grid, dates and line in that order; later size changes reuse that
 * first layout.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.user.stat.RoiItem;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;

import java.util.Arrays;

/**
 * 收益图表
 * 
 */
public class RoiLineView extends View {
    private Paint dataPaint;
    private Paint gridPaint;
    private Paint percentLabelPaint;
    private Paint dateLabelPaint;
    private int percentLabelColor = Color.BLACK;
    private int dateLabelColor = Color.BLACK;
    private int gridColor = Color.GRAY;
    private int dataColor = Color.RED;
    private float percentLabelTextSize = 20;
    private float dateLabelTextSize = 20;
    private String[] percentLabels = new String[4];
    // 横向间距
    private float xStep;
    private int paddingLeft;
    private int paddingRight;
    private float topMargin;
    private float labelHeight;
    private int pointCount;
    private float[] values;
    private String[] dateLabels;
    private float minValue;
    /**
     * Span from minValue to the top tick, three steps; drawDataLine divides by it to place points.
     */
    private float valueRange;
    private int[] yAxisValues;
    /**
     * Widest tick label width; it only grows across setData calls and never shrinks.
     */
    private float yLabelWidth;
    private float plotHeight;
    private float plotWidth;
    private float bottomY;
    private float sampleLabelWidth;
    private float labelGap;
    private float gridSpacing;
    private float viewHeight;
    private float viewWidth;
    private boolean layoutDone;

    public RoiLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indexes 0 to 5 map to date label color and size, percent label color and size,
        // grid color and data color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoiView);
        percentLabelColor = typedArray.getColor(2, percentLabelColor);
        percentLabelTextSize = typedArray.getDimension(3, percentLabelTextSize);
        dateLabelColor = typedArray.getColor(0, dateLabelColor);
        dateLabelTextSize = typedArray.getDimension(1, dateLabelTextSize);
        gridColor = typedArray.getColor(4, gridColor);
        dataColor = typedArray.getColor(5, dataColor);
        typedArray.recycle();
        initPaints();
        ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
    }

    private void initPaints() {
        percentLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentLabelPaint.setColor(percentLabelColor);
        percentLabelPaint.setTextSize(percentLabelTextSize);
        percentLabelPaint.setTextAlign(Paint.Align.CENTER);
        dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dataPaint.setColor(dataColor);
        dataPaint.setStrokeWidth(3);

        dateLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dateLabelPaint.setColor(dateLabelColor);
        dateLabelPaint.setTextSize(dateLabelTextSize);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(2);

        sampleLabelWidth = UiHelper.measureTextWidth(dateLabelPaint, "11月11日");
        labelHeight = UiHelper.getTextLineHeight(percentLabelTextSize);
    }

    public void setData(RoiItem[] data) {
        // Null or empty input is ignored, keeping any earlier data on screen.
        if (data == null || data.length == 0) {
            return;
        }
        pointCount = data.length;
        values = new float[pointCount];
        dateLabels = new String[pointCount];
        for (int i = 0; i < pointCount; i++) {
            values[i] = data[i].roi;
            dateLabels[i] = data[i].label;
        }
        // 分为三等份
        float[] extremes = findExtremes(values);
        int maxValue = ceilToFive(extremes[0]);
        int minValue = floorToFive(extremes[1]);
        // Example: values from -3.2 to 12.7 give max 15 and min -5; 20 / 3 = 6.67 rounds up to
        // step 10, so the ticks are -5, 5, 15, 25 and valueRange is 30.
        int step = ceilToFive((float) (maxValue - minValue) / 3f);
        // 调整步长
        if (step == 0) {
            step = 5;
        }
        this.minValue = minValue;
        this.valueRange = step * 3;
        this.yAxisValues = buildAxisValues(minValue, step);
        // 找出Y轴最大宽度
        String label;
        int textWidth;
        for (int i = 0; i < 4; i++) {
            label = yAxisValues[i] + "%";
            percentLabels[i] = label;
            textWidth = UiHelper.measureTextWidth(percentLabelPaint, label);
            if (textWidth > yLabelWidth) {
                yLabelWidth = textWidth;
            }
        }
        invalidate();
    }

    private float[] findExtremes(float[] data) {
        float[] extremes = new float[2];
        // Sorts a copy so the caller's order is untouched; returns max then min and relies on
        // setData having rejected empty arrays.
        float[] sorted = data.clone();
        Arrays.sort(sorted);
        float maxValue = sorted[sorted.length - 1];
        float minValue = sorted[0];
        extremes[0] = maxValue;// 最大值
        extremes[1] = minValue;// 最小值
        return extremes;
    }

    private void computeLayout() {
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        viewHeight = getHeight();
        viewWidth = getWidth();
        topMargin = viewHeight * 0.2f;
        bottomY = viewHeight - topMargin;
        plotWidth = viewWidth - paddingLeft - paddingRight - yLabelWidth;
        plotHeight = bottomY - labelHeight;
        gridSpacing = plotHeight / 3f;
        // 日期标签之间间隔
        labelGap = (plotWidth - sampleLabelWidth * 5) / 4;
    }

    private int[] buildAxisValues(int minValue, int step) {
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            result[i] = (i * step) + minValue;
        }
        return result;
    }

    private static int ceilToFive(float value) {
        // Rounds up to a multiple of five: 12.7 gives 15 and -3.2 gives 0.
        value = (float) (Math.ceil(value / 5f) * 5d);
        return (int) value;
    }

    private static int floorToFive(float value) {
        // Rounds down to a multiple of five: -3.2 gives -5 and 12.7 gives 10.
        value = (float) (Math.floor(value / 5f) * 5d);
        return (int) value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null) {
            return;
        }
        if (!layoutDone) {
            // 计算布局
            computeLayout();
            layoutDone = true;
        }
        // 计算X轴坐标轴大小
        computeXStep();
        // 绘制Y轴刻度标签
        drawPercentLabels(canvas);
        // 绘制网格
        drawGridLines(canvas);
        // 绘制X轴标签
        drawDateLabels(canvas);
        // 绘制折线
        drawDataLine(canvas);
    }

    private void computeXStep() {
        // A single point has no horizontal spread; a zero step avoids dividing by zero and puts
        // the point at the left edge.
        if (pointCount == 1) {
            xStep = 0f;
        } else {
            xStep = plotWidth / (pointCount - 1);
        }
    }

    // 绘制网格
    private void drawGridLines(Canvas canvas) {
        // Four horizontal lines run from the right of the tick column to the right padding,
        // starting half a label height down and gridSpacing apart, matching the top and bottom
        // positions of the points.
        float lineStartX = yLabelWidth + paddingLeft;
        float halfLabelHeight = labelHeight / 2f;
        float lineEndX = viewWidth - paddingRight;
        float startY1 = halfLabelHeight;
        float startY2 = gridSpacing + halfLabelHeight;
        float startY3 = (gridSpacing * 2) + halfLabelHeight;
        float startY4 = (gridSpacing * 3) + halfLabelHeight;

        float[] points = {
                lineStartX, startY1, lineEndX, startY1, lineStartX, startY2, lineEndX, startY2, lineStartX, startY3,
                lineEndX, startY3, lineStartX, startY4, lineEndX, startY4
        };
        canvas.drawLines(points, gridPaint);
    }

    // 绘制Y百分比刻度
    private void drawPercentLabels(Canvas canvas) {
        String label;
        for (int i = 0; i < 4; i++) {
            // Reversed so the highest tick is at the top; each baseline sits half a label height
            // below its grid line, and the text is centered in the tick column.
            label = percentLabels[3 - i];
            float x = paddingLeft + yLabelWidth / 2f;
            float y = labelHeight + (gridSpacing * i);
            canvas.drawText(label, x, y, percentLabelPaint);
        }
    }

    // 绘制X轴日期刻度
    private void drawDateLabels(Canvas canvas) {
        String label;
        float x;
        // Date baselines sit in the middle of the bottom strip.
        float y = bottomY + topMargin / 2f;
        // With up to five points, labels are spread edge to edge: plotWidth 500, label width 60
        // and 3 points give gap (500 - 180) / 2 + 60 = 220, so labels start at 0, 220 and 440 and
        // the last ends at 500.
        if (pointCount <= 5) {
            float gap;
            if (pointCount == 1) {
                gap = 0;
            } else {
                // 根据已有空间调整标签间隔
                gap = (plotWidth - sampleLabelWidth * pointCount) / (pointCount - 1) + sampleLabelWidth;
            }
            for (int i = 0; i < pointCount; i++) {
                x = paddingLeft + yLabelWidth + (gap * i);
                label = DateUtils.formatShortDate(dateLabels[i]);
                canvas.drawText(label, x, y, dateLabelPaint);
            }
        } else {
            // 抽取等间距5个日期
            int step = pointCount / 4;
            // With more than five points, labels come from indices 0, step, 2 * step, 3 * step and
            // then the last point, placed in five fixed slots rather than at the points' x
            // positions: 10 points give step 2 and indices 0, 2, 4, 6 and 9.
            int labelCount = 0;
            // This local xStep shadows the field and spaces label slots, not data points.
            float xStep = sampleLabelWidth + labelGap;
            for (int i = 0; i < pointCount; i++) {
                if (labelCount < 4) {
                    if (i % step == 0) {
                        x = paddingLeft + yLabelWidth + (xStep * labelCount);
                        label = DateUtils.formatShortDate(dateLabels[i]);
                        canvas.drawText(label, x, y, dateLabelPaint);
                        labelCount++;
                    }
                } else {
                    break;
                }
            }
            x = paddingLeft + yLabelWidth + (xStep * 4);
            label = DateUtils.formatShortDate(dateLabels[pointCount - 1]);
            canvas.drawText(label, x, y, dateLabelPaint);
        }
    }

    private void drawDataLine(Canvas canvas) {
        float[] cx = new float[pointCount];
        float[] cy = new float[pointCount];
        float halfLabelHeight = labelHeight / 2f;
        for (int i = 0; i < pointCount; i++) {
            cx[i] = paddingLeft + yLabelWidth + i * xStep;
            // y maps minValue to the bottom grid line and minValue + valueRange to the top: with
            // plotHeight 210, half label height 15, min -5 and range 30, a value of 10 lands at 15
            // + 210 * 0.5 = 120.
            float value = values[i];
            // Y轴位置(Y轴顶部加上半个labelHeight)
            cy[i] = halfLabelHeight + plotHeight * (1 - ((value - minValue) / valueRange));
        }
        if (pointCount == 1) {
            // A single value is drawn as one dot, sized by the 3 px stroke width.
            canvas.drawPoint(cx[0], cy[0], dataPaint);
        } else {
            float startX, startY, stopX, stopY;
            for (int i = 0; i < pointCount - 1; i++) {
                startX = cx[i];
                startY = cy[i];
                stopX = cx[i + 1];
                stopY = cy[i + 1];
                canvas.drawLine(startX, startY, stopX, stopY, dataPaint);
            }
        }
    }
}
