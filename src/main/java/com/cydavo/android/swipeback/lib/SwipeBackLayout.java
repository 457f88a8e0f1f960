/*
 * Moves an activity's window content into this FrameLayout and lets a ViewDragHelper drag it to
 * the right. attachToActivity must run after the content view is set; until it does, contentView
 * is null and both touch hooks return false. The drag callback captures the content only when the
 * touch began within edgeSize of the left edge, and keeps it between 0 and the layout's width. It
 * stores each position for onLayout and finishes the activity once the content is fully
 * off-screen. On release the content settles off-screen or back, driven frame by frame through
 * computeScroll, with a fading shadow drawn along its left edge.
 */
package com.cydavo.android.swipeback.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydavo.R;

/**
 * Holds an activity's content and lets the user drag it from the left edge to the right; let go
 * far or fast enough, the content leaves the screen and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Share of the width past which a release closes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Used when the edge_size attribute is missing, converted with the display density: at density
     * 2 this gives 40 px.
     */
    private static final int DEFAULT_EDGE_SIZE_DP = 20;

    private Activity activity;
    private View contentView;
    private final ViewDragHelper dragHelper;
    private final Drawable shadowLeft;
    private boolean enabled = true;
    /** How far from the left edge a drag may start. */
    private final int edgeSize;
    private float downX;
    /**
     * The last drag position. onLayout places the content here, so a relayout during a drag does
     * not snap it back to 0.
     */
    private int contentLeft;
    /**
     * left divided by width: 0 at rest and 1 when fully off-screen. It sets the shadow's alpha and
     * triggers finishing.
     */
    private float scrollPercent;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeBackLayout);
        edgeSize = a.getDimensionPixelSize(R.styleable.SwipeBackLayout_edge_size,
                Math.round(DEFAULT_EDGE_SIZE_DP * getResources().getDisplayMetrics().density));
        shadowLeft = a.getDrawable(R.styleable.SwipeBackLayout_shadow_left);
        a.recycle();
        setWillNotDraw(false);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's content into this layout, and this layout into the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowBackground});
        // 0 when the theme's window background is not a resource, in which case the content keeps
        // its own background.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the window content. It is given the window background so
        // it stays opaque while it slides.
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Kept here because tryCaptureView gets only a pointer id, and capture depends on
            // where the touch started.
            downX = event.getX();
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A pointer the helper has not seen (e.g. after a second finger lifted).
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // The bounds passed in are ignored; the content always sits at contentLeft.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && shadowLeft != null && scrollPercent > 0
                && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // A shadow on the left of the moving content, fading as it leaves.
            shadowLeft.setBounds(child.getLeft() - shadowLeft.getIntrinsicWidth(), child.getTop(),
                    child.getLeft(), child.getBottom());
            // For example, a scrollPercent of 0.3 gives round(255 × 0.7) = 179.
            shadowLeft.setAlpha(Math.round(255 * (1 - scrollPercent)));
            shadowLeft.draw(canvas);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation once and asks for another frame until the helper reports it
        // has finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            return view == contentView && downX <= edgeSize;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Only needs to be positive, so the helper will take horizontal drags from touchable
            // children.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a width of 1080, a left of -20 becomes 0 and a left of 1200 becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // With a width of 1080, a left of 540 gives 0.5.
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            invalidate();
            // The isFinishing check makes finish run once, although settling keeps reporting
            // positions.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                activity.finish();
                // No exit animation, since the content has already left the screen.
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward velocity closes, and any leftward one returns to 0. With no velocity,
            // a percent of 0.4 closes and 0.2 returns.
            final int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD)
                    ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
