/*
 * Rounded bar whose drawn width is the view width times fillRatio times animationScale, so it can
 * grow as an animation runs. initView builds a 500 ms animator from 0 to 1 and attaches two
 * listener objects that are given this view. setFill sets the target fraction and color, and start
 * launches the animation.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;

public class HorizontalAnimationBar extends View {
    private Paint paint;
    private ValueAnimator animator;
    private RectF rect;
    /**
     * Fraction of the width to fill, set by setFill; it defaults to 0, which draws no bar.
     */
    private float fillRatio;

    /**
     * These two fields are package-visible. In this file only start writes running, and
     * animationScale starts at 0, so the bar has zero width until something changes it.
     */
    boolean running;
    float animationScale;
    private boolean started;

    public HorizontalAnimationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalAnimationBar(Context context) {
        this(context, null);
    }

    public HorizontalAnimationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalAnimationBar);
        int defaultColor = UiHelper.getColor3(R.color.bg_focus_color);
        // Attribute index 0 sets the initial color; setFill later replaces it.
        int color = a.getColor(0, defaultColor);
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        rect = new RectF();
        animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.addUpdateListener(new BarAnimatorUpdateListener(this));
        animator.addListener(new HorizontalAnimationBarListener(this));
        animator.setDuration(500L);
    }
    
    public void setFill(float percent, int color) {
        this.fillRatio = percent;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
    }

    private void drawBar(Canvas canvas) {
        rect.left = 0;
        // For example, width 200, fillRatio 0.6 and animationScale 0.5 put the right edge at 60.
        rect.right = getWidth() * animationScale * fillRatio;
        rect.top = 0;
        rect.bottom = getHeight();
        canvas.drawRoundRect(rect, UiHelper.getDimensionPixelSize2(R.dimen.index_game_horizontal_bar_corner),
                UiHelper.getDimensionPixelSize2(R.dimen.index_game_horizontal_bar_corner), paint);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Does nothing if animator is null. started stays true afterwards, so callers can use
     * isStarted to avoid starting the animation twice.
     */
    public void start() {
        if (animator != null) {
            started = true;
            running = true;
            animator.start();
        }
    }
}
