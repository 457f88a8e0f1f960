/*
 * Draws a line chart of ROI values: four horizontal grid lines, y-axis labels in a left column,
 * date labels below the plot and straight segments joining the points. Colors and text sizes come
 * from styled attributes, and the paints are built once in the constructor. The first draw that
 * has data reads the vertical layout from the view size. Every draw recomputes the horizontal
 * spacing and then paints the labels, grid, dates and curve in that order. The position field
 * chooses which grid line stands for zero, which sets how positive and negative values are scaled
 * to y. Nothing is drawn while values is null.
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
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;

@Deprecated
public class RoiView extends View {
    /**
     * The ordinal counts grid lines from the bottom. Zero lies on the bottom line for POSITION_0,
     * on the second line for POSITION_1, on the third for POSITION_2 and on the top line for
     * POSITION_3, as the y formulas in drawCurve show.
     */
    private static enum Position {
        POSITION_0, POSITION_1, POSITION_2, POSITION_3;
    }
    /**
     * Index i of this array is Position ordinal i.
     */
    private static final Position[] POSITIONS = {Position.POSITION_0, Position.POSITION_1, 
        Position.POSITION_2, Position.POSITION_3};
    
    private float[] values; // 纵坐标
    private String[] labels; // 横坐标
    private int count; // 共计多少个数据点
    private float maxValue, maxAbs; // 最大值，绝对值最大值
    private float stepX; // 水平方向两个数据点间隔
    private float height, width, bottom, topMargin, labelWidth; // 画板高，宽，底边坐标；底部留白；纵向坐标字符串所占宽
    private int paddingLeft, paddingRight; // 水平方向左右内边距
    private boolean measured; // 是否初始化过坐标位置
    private Position position; // 零值所在的网格线位置
    
    /**
     * Four labels go with the four grid lines in drawGrid, which enclose three rows of rowHeight.
     */
    private static final int LABEL_COUNT = 4; // 纵坐标标签个数
    
    private Paint labelPaint;
    private int labelColor = Color.BLACK;
    private float labelSize = 20.0f; // 纵坐标字符串大小
    
    private Paint valuePaint;
    private int valueColor = Color.BLACK;
    private float valueSize = 20.0f;
    
    private Paint gridPaint;
    private int gridColor = Color.GRAY;
    
    private Paint linePaint;
    private int lineColor = Color.RED;
    
    /**
     * drawLabels paints these in reverse, so index 3 sits beside the top grid line and index 0
     * beside the bottom one.
     */
    private String[] labelTexts = new String[LABEL_COUNT];
    
    private float sampleWidth;
    private float textHeight;
    private float rowHeight;
    private float plotWidth;
    private float plotHeight;

    public RoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw index into the RoiView styleable array, so indices 0 to 5
        // must follow the order in which its attributes are declared.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoiView);
        labelColor = a.getColor(2, labelColor);
        labelSize = a.getDimension(3, labelSize);
        valueColor = a.getColor(0, valueColor);
        valueSize = a.getDimension(1, valueSize);
        gridColor = a.getColor(4, gridColor);
        lineColor = a.getColor(5, lineColor);
        // The TypedArray is released here, so every attribute has to be read before this call.
        a.recycle();
        
        initPaints();
        
        ViewCompatUtils.setLayerTypeCompat(this, View.LAYER_TYPE_SOFTWARE);
    }
    
    private void initPaints() {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(valueColor);
        valuePaint.setTextSize(valueSize);
        
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(2);
        
        // Both measurements depend on the text sizes read from the attributes, so initPaints must
        // run after they are read. sampleWidth is the width of a sample date-shaped string in the
        // value paint.
        sampleWidth = UiHelper.measureTextWidth(valuePaint, "11月11日");
        textHeight = UiHelper.getTextLineHeight(labelSize);
    }
    
    /**
     * The lower 20% of the height, held in topMargin, is kept for the date labels, and the plot
     * spans the rest minus one text height, split into three rows. For example, with a height of
     * 500 and a textHeight of 30: topMargin = 100, bottom = 400, plotHeight = 370 and rowHeight is
     * about 123.3.
     */
    private void computeLayout() {
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        height = getHeight();
        width = getWidth();
        topMargin = height * 0.2f;
        bottom = height - topMargin;
        plotHeight = bottom - textHeight;
        rowHeight = plotHeight / 3;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(values == null) {
            return;
        }
        
        // The layout is read from the view size only on the first draw that has data. After that,
        // measured stays true and the stored sizes are reused.
        if(!measured) {
            computeLayout();
            measured = true;
        }
        
        // Spacing is recomputed on every draw because it depends on count.
        computeSpacing();
        
        drawLabels(canvas);
        
        drawGrid(canvas);
        
        drawXLabels(canvas);
        
        drawCurve(canvas);
    }
    
    /**
     * A single point gets a step of 0, which avoids dividing by zero and places the point at the
     * plot's left edge. For example, a width of 600, padding of 20 on each side and a labelWidth
     * of 60 give a plotWidth of 500, so 6 points are 100 apart.
     */
    private void computeSpacing() {
        if(count == 1) {
            stepX = 0;
        }else {
            plotWidth = width - paddingLeft - paddingRight - labelWidth;
            stepX = plotWidth / (count - 1);
        }
    }
    
    /**
     * The lines run from the end of the label column to the right padding. The first line is half
     * a text height below the top and the last is at top + plotHeight, which is bottom -
     * textHeight / 2.
     */
    private void drawGrid(Canvas canvas) {
        float left = paddingLeft + labelWidth;
        float top = textHeight / 2;
        float right = width - paddingRight;
        // drawLines reads four floats per segment, so these 16 values make 4 lines.
        float[] data = new float[] { left, top, right, top, left, top + rowHeight, 
                right, top + rowHeight, left, top + 2 * rowHeight, right, top + 2 * rowHeight, 
                left, top + 3 * rowHeight, right, top + 3 * rowHeight };
        canvas.drawLines(data, gridPaint);
    }
    
    /**
     * Labels are centered in the label column because labelPaint uses CENTER alignment. Each
     * baseline is textHeight + i * rowHeight, half a text height below its grid line at textHeight
     * / 2 + i * rowHeight.
     */
    private void drawLabels(Canvas canvas) {
        float top = textHeight;
        for(int i = 0; i < LABEL_COUNT; i++) {
            String label = labelTexts[LABEL_COUNT - 1 - i];
            float y = top + i * rowHeight;
            float x = paddingLeft + labelWidth / 2;
            canvas.drawText(label, x, y, labelPaint);
        }
    }
    
    /**
     * Dates are drawn in the middle of the reserved strip below the plot, left-aligned at each
     * point's x.
     */
    private void drawXLabels(Canvas canvas) {
        float y = bottom + topMargin / 2;
        if(count <= 5) {
            for(int i = 0; i < count - 1; i++) {
                float x = paddingLeft + labelWidth + i * stepX;
                canvas.drawText(DateUtils.formatDate(labels[i]), x, y, valuePaint);
            }
            return;
        }
        // Integer division thins the labels. For example, 12 points give an interval of 2, so
        // points 0, 2, 4, 6, 8 and 10 get labels, and 6 points give an interval of 1, so every
        // point gets one.
        int interval = count / 5;
        for(int i = 0; i < count; i++) {
            if(i % interval == 0) {
                float x = paddingLeft + labelWidth + i * stepX;
                canvas.drawText(DateUtils.formatDate(labels[i]), x, y, valuePaint);
            }
        }
    }
    
    private void drawCurve(Canvas canvas) {
        float[] xValues = new float[count];
        float[] yValues = new float[count];
        float top = textHeight / 2;
        for(int i = 0; i < count; i++) {
            xValues[i] = paddingLeft + labelWidth + i * stepX;
            switch(position) {
            case POSITION_0:
                // Zero maps to the bottom line and maxValue maps to the top. For example, with a
                // plotHeight of 300 and a maxValue of 20, a value of 5 sits 225 below the top.
                yValues[i] = top + plotHeight * (1 - values[i] / maxValue);
                break;
            // Positive values use the upper two rows, scaled against maxValue, and other values
            // use the lowest row, scaled against maxAbs. A value of exactly 0 takes the else
            // branch and lands on the zero line at top + 2 * rowHeight.
            case POSITION_1:
                if(values[i] > 0) {
                    yValues[i] = top + 2 * rowHeight * (1 - values[i] / maxValue);
                }else {
                    yValues[i] = top + 2 * rowHeight + rowHeight * (Math.abs(values[i]) / Math.abs(maxAbs));
                }
                break;
            // The split is reversed from POSITION_1: positive values get one row above the zero
            // line and other values get two rows below it.
            case POSITION_2:
                if(values[i] > 0) {
                    yValues[i] = top + rowHeight * (1 - values[i] / maxValue);
                }else {
                    yValues[i] = top + rowHeight + 2 * rowHeight * (Math.abs(values[i]) / Math.abs(maxAbs));
                }
                break;
            // Zero is the top line and each value hangs below it in proportion to its magnitude
            // against maxAbs.
            case POSITION_3:
                yValues[i] = top + plotHeight * (Math.abs(values[i]) / Math.abs(maxAbs));
                break;
            }
        }
        // One point is drawn as a dot with the line's stroke width of 3, and more points are
        // joined by consecutive segments.
        if(count == 1) {
            canvas.drawPoint(xValues[0], yValues[0], linePaint);
        }else {
            for(int i = 0; i < count - 1; i++) {
                canvas.drawLine(xValues[i], yValues[i], xValues[i + 1], yValues[i + 1], linePaint);
            }
        }
    }
    
}
