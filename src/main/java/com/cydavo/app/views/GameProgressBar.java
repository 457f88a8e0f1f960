/*
 * Horizontal progress bar with rounded ends and a percentage label drawn near the end of the
 * filled part. onMeasure sets the left and right padding to half the measured height. onDraw uses
 * that padding as the radius of three half-circles: one closing the left end, one the right end,
 * and one capping the filled part. setProgress keeps the exact value for the label while lifting
 * small nonzero values to minProgress for the drawn bar.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.utils.TextFormatUtils;

public class GameProgressBar extends ProgressBar{
    /**
     * Smallest nonzero value the bar draws; read from attribute index 2, default 5.
     */
    private int minProgress;
    /**
     * Unclamped value last passed to setProgress; only the label uses it.
     */
    private float rawProgress;
    private TextPaint textPaint;

    private int inactiveColor = 0xffdee1e4;
    private int activeColor = 0xfffd5b61;
    private Paint paint;
    private RectF rect;

    public GameProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Attribute indices: 0 is the text size (default 15 px), 1 is the text color (default
        // white), 2 is minProgress.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameProgressBar, 0, 0);
        int color = a.getColor(1, Color.WHITE);
        int textSize = a.getDimensionPixelSize(0, 15);
        minProgress = a.getInt(2, 5);

        textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        a.recycle();
        
        setProgress(minProgress);
        Drawable d = getResources().getDrawable(R.drawable.game_progress_color);
        setProgressDrawable(d);
        paint = new Paint();
        paint.setAntiAlias(true);
        
        rect = new RectF();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // For example, with minProgress 5, a value of 3 draws as 5 while the label still reports 3
        // of max; 0 stays 0, so an empty bar shows no fill.
        super.setProgress((progress <= minProgress && progress != 0) ? minProgress : progress);
        rawProgress = progress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        TextPaint pt = textPaint;
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int totalWidth = getWidth() - leftPadding - rightPadding;
        int totalHeight = getHeight();
        float cur = getProgress();
        int total = getMax();
        float percent = cur / (float) total;
        // Example: width 300 and height 20 give padding 10 and totalWidth 280; progress 50 of 100
        // puts curPos at 140, measured from the content's left edge.
        float curPos = percent * totalWidth;
        String progressString = TextFormatUtils.formatPercentNoDecimals(rawProgress / total);
        int textWidth = UiHelper.measureTextWidth(pt, progressString);

        // Each cap's box is two paddings wide, about the view height, so the halves are round; a
        // start angle of 90 draws the left half and 270 the right half.
        float arcHeight = 2 * leftPadding;
        rect.left = 0;
        rect.right = rect.left + arcHeight;
        rect.top = 0;
        rect.bottom = totalHeight;
        paint.setColor(cur == 0 ? inactiveColor : activeColor);
        canvas.drawArc(rect, 90, 180, true, paint);
        
        // The right cap's box starts at totalWidth, so its right half fills the right padding.
        rect.left = totalWidth;
        rect.right = rect.left + arcHeight;
        paint.setColor(inactiveColor);
        canvas.drawArc(rect, 270, 180, true, paint);
        
        // The box starts at curPos, so its right half begins exactly at the progress end in view
        // coordinates, leftPadding + curPos.
        rect.left = leftPadding + curPos - leftPadding;
        rect.right = rect.left + arcHeight;
        paint.setColor(cur == 0 ? inactiveColor : activeColor);
        canvas.drawArc(rect, 270, 180, true, paint);

        // The label's right edge sits half a padding past the progress end; at zero progress it is
        // pinned 5 px from the left.
        int left = cur == 0 ? 5 : (int)(leftPadding + curPos - textWidth + 0.5 * leftPadding);
        // 居中显示的一种方法
        Paint.FontMetrics fontMetrics = pt.getFontMetrics();
        int y = (int) (0.5 * (totalHeight - fontMetrics.bottom + fontMetrics.top) - fontMetrics.top);
        canvas.drawText(progressString, left, y, pt);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 作为Drawable的padding
        int halfSize = (int) (getMeasuredHeight() * 0.5);
        setPadding(halfSize, 0, halfSize, 0);
    }
}
