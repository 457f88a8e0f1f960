/*
 * Draws a grid of market item names, several per row, and opens a stock detail screen for the name
 * tapped. onMeasure derives the row count from the items and the column count, fixes the height to
 * fit, and sets the column width once; onDraw, indexAt and updateHighlight all use these values,
 * so drawn text, hit areas and the press highlight line up. setItems requests the measure pass
 * that drawing depends on. A press highlights the cell's text area, and releasing on the same cell
 * opens it.
 */
package com.cydavo.app.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.UiHelper;

public class StockTextView extends View {
    private MarketInfo[] items;
    private int columns;
    private int textColor;
    private int textSize;
    private int highlightColor;

    private TextPaint textPaint;
    private Paint highlightPaint;
    private int rowHeight;
    private int baselineOffset;

    private int rowCount;
    private int columnWidth;

    private int pressedIndex = -1;
    private boolean pressed;
    private Rect highlightRect;

    public StockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within R.styleable.StockTextView: the column count defaults
        // to 4, the text size to 16 px, and the text and highlight colors to fixed values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockTextView);
        columns = a.getInt(3, 4);
        textColor = a.getColor(1, 0xff576b95);
        textSize = a.getDimensionPixelSize(0, 16);
        highlightColor = a.getColor(2, 0x8856aced);
        a.recycle();
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        // Each row is one font height plus 5 dp; baselineOffset places text within that height,
        // and drawCell adds it to each row's top.
        rowHeight = (int) UiHelper.getFontHeight(textPaint) + AppUtils.dpToPx(context, 5);
        baselineOffset = (int) UiHelper.centerTextVertically(rowHeight, textPaint);
        highlightRect = new Rect();
    }

    public void setItems(MarketInfo[] items) {
        this.items = items;
        // requestLayout makes onMeasure recompute rowCount and the height for the new items.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // rowCount stays 0 until onMeasure has run with items, so a draw before that draws
        // nothing.
        if (items == null || rowCount == 0) {
            return;
        }

        // The highlight is drawn first so the item text paints over it.
        if (pressed) {
            highlightPaint.setColor(highlightColor);
            canvas.drawRect(highlightRect, highlightPaint);
        }

        for (int row = 0; row < rowCount; row ++) {
            drawCell(canvas, row);
        }
    }

    /**
     * Draws one row; the last row runs to the end of the array, so a partial row draws only the
     * items left. With 10 items in 4 columns, row 2 draws items 8 and 9.
     */
    private void drawCell(Canvas canvas, int row) {
        int item = row * columns;
        int last = row == rowCount - 1 ? items.length : item + columns;

        // y is the baseline, the row's top plus baselineOffset.
        int y = row * rowHeight + baselineOffset;
        int padingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth();
        int itemWidth = columnWidth;

        for (int j = item; j < last; j ++) {
            String text = items[j].name;
            int textWidth = UiHelper.measureTextWidth(textPaint, text);

            // first column is left aligned, last column right aligned, the rest centered
            int x;
            if (j == item) {
                x = padingLeft;
            } else if ((j + 1) % columns == 0) {
                x = width - paddingRight - textWidth;
            } else {
                // With padding 0, a column width of 100 and a text width of 40 in 4 columns, item
                // 5 sits in column 1 at x = 0 + 100 + 30 = 130.
                x = (int) (padingLeft + j % columns * itemWidth + (itemWidth - textWidth) * 0.5);
            }
            canvas.drawText(text, x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every touch is consumed and ignored.
        if (items == null || items.length <= 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = indexAt(event.getX(), event.getY());
                // A down outside any cell returns false, so the rest of that gesture is not
                // delivered here.
                if (pressedIndex != -1) {
                    pressed = true;
                    updateHighlight(pressedIndex);
                    // Only the highlighted area is redrawn.
                    invalidate(highlightRect);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the pressed cell cancels the press for the rest of the gesture: with
                // pressedIndex at -1, no later cell can match it on release.
                if (indexAt(event.getX(), event.getY()) != pressedIndex) {
                    pressedIndex = -1;
                    pressed = false;
                    invalidate(highlightRect);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                int index = indexAt(event.getX(), event.getY());
                invalidate(highlightRect);
                // Opens only if release lands on the same cell as the press; a CANCEL (the parent
                // took the gesture, e.g. to scroll) opens nothing.
                if (index != -1 && index == pressedIndex && event.getAction() == MotionEvent.ACTION_UP) {
                    openEntry(items[pressedIndex]);
                }
                pressedIndex = -1;
                break;
        }
        return true;
    }

    private int indexAt(float x, float y) {
        int padingLeft = getPaddingLeft();
        int itemWidth = columnWidth;

        // With a row height of 50, padding 0 and a column width of 100 in 4 columns, a touch at
        // (230, 120) gives row 2, column 2 and index 10.
        int row = (int) (y / rowHeight);
        int column = (int) ((x - padingLeft) / itemWidth);
        int index = column + row * columns;
        // A touch left of the first column or right of the last, or indexes past the last item in
        // a partial row, give -1.
        if (column < 0 || column >= columns || index >= items.length) {
            return -1;
        }
        return index;
    }

    /**
     * Positions the rect over the item's text the same way drawCell places it, left, right or
     * centered, and spans the full row height; an out-of-range index leaves the rect unchanged.
     */
    private void updateHighlight(int index) {
        if (index < 0 || index >= items.length) {
            return;
        }
        int column = index % columns;
        int row = index / columns;
        int textWidth = UiHelper.measureTextWidth(textPaint, items[index].name);
        int padingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth();
        int itemWidth = columnWidth;

        if (column == 0) {
            highlightRect.left = padingLeft;
            highlightRect.right = highlightRect.left + textWidth;
        } else if (column == columns - 1) {
            highlightRect.right = width - paddingRight;
            highlightRect.left = highlightRect.right - textWidth;
        } else {
            highlightRect.left = (int) (padingLeft + column * itemWidth + (itemWidth - textWidth) * 0.5);
            highlightRect.right = highlightRect.left + textWidth;
        }

        highlightRect.top = row * rowHeight;
        highlightRect.bottom = highlightRect.top + rowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (items != null) {
            int itemSize = items.length;
            // Rounds up, so 10 items in 4 columns give 3 rows and 8 give 2; the height is then
            // forced to exactly rowCount rows, whatever the parent offered. Without items the
            // parent's spec is kept.
            rowCount = itemSize % columns == 0 ? itemSize / columns : itemSize / columns + 1;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowCount * rowHeight,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Computed once from the width that super.onMeasure just set, so later width changes don't
        // update it.
        if (columnWidth <= 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            // The width left after padding is split evenly, integer division dropping the
            // remainder: 403 px across 4 columns gives 100.
            columnWidth = (getMeasuredWidth() - paddingLeft - paddingRight) / columns;
        }
    }

    private void openEntry(MarketInfo info) {
        Navigator.openStockDetail(getContext(), info);
    }
}
