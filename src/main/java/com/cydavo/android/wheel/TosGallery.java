package com.cydavo.android.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import com.cydavo.R;

/**
 * A column of items from a {@link SpinnerAdapter} with the selected item in the middle. Dragging
 * or flinging moves the items; when they stop, the item nearest the middle is selected. With
 * scroll cycle on, the last item is followed by the first again.
 * <p>
 * Each shown child carries its child index, as a string, in its tag, so that a listener can find
 * the selected view's neighbours with {@code getChildAt(index ± 1)}.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

    private static final int DEFAULT_ANIMATION_DURATION = 200;
    /** Rows shown when the height is not given. */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * About one frame at 60 frames per second.
     */
    private static final int FRAME_DELAY = 16;

    private SpinnerAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change keeps the selected position, moved onto the last item if the list has
            // shrunk.
            resetItems(true);
        }

        @Override
        public void onInvalidated() {
            resetItems(true);
        }
    };

    private boolean scrollCycle = false;
    private final int spacing;
    private final float unselectedAlpha;
    private final int animationDuration;

    /**
     * The measured height of the selected item's view; every row gets this height.
     */
    private int itemHeight;
    /** The selected item counted without wrapping; with scroll cycle it may leave 0..count-1. */
    private int selectedVirtual;
    /** How far the selected item's middle is below the view's middle, while moving. */
    private int offset;
    /** The shown views by unwrapped index, so an item keeps its view while it stays shown. */
    private SparseArray<View> activeViews = new SparseArray<View>();
    /**
     * The position the listener was last told about. notifyPosted keeps at most one notification
     * pending.
     */
    private int lastNotifiedPosition = INVALID_POSITION;
    private boolean notifyPosted;

    private final Scroller scroller;
    private final ScrollRunnable scrollRunnable = new ScrollRunnable();
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private float downY;
    private float lastMotionY;
    private boolean dragging;

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Gallery);
        spacing = a.getDimensionPixelOffset(R.styleable.Gallery_spacing, 0);
        unselectedAlpha = a.getFloat(R.styleable.Gallery_unselectedAlpha, 1f);
        animationDuration = a.getInt(R.styleable.Gallery_galleryanimationDuration,
                DEFAULT_ANIMATION_DURATION);
        a.recycle();
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's items with the first one selected. A null adapter shows nothing. */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        selectedPosition = INVALID_POSITION;
        // A new adapter tells the listener its selection again, even at the same position.
        lastNotifiedPosition = INVALID_POSITION;
        resetItems(false);
    }

    /** Whether the first item follows the last one, and the last precedes the first. */
    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
        // Restarts the unwrapped index at the current position. Without scroll cycle, it must
        // equal selectedPosition.
        selectedVirtual = Math.max(selectedPosition, 0);
        requestLayout();
    }

    /**
     * Selects the item at position.
     *
     * @param animate when true and the view is shown, the items move to the new selection
     */
    public void setSelection(int position, boolean animate) {
        final int count = getCount();
        if (count == 0) {
            return;
        }
        // Positions outside the items are moved to the nearer end; 7 with 5 items selects 4, and
        // -2 selects 0.
        position = Math.max(0, Math.min(position, count - 1));
        stopScrolling();
        // With scroll cycle, the unwrapped index moves by the change in position. For example,
        // from index 12 at position 2, position 4 gives 14.
        final int target = scrollCycle && selectedPosition >= 0
                ? selectedVirtual + position - selectedPosition : position;
        if (animate && itemHeight > 0 && getHeight() > 0) {
            // The new item starts where it is now and moves to the middle.
            final int distance = (target - selectedVirtual) * (itemHeight + spacing) + offset;
            offset = Math.max(-getHeight(), Math.min(getHeight(), distance));
        } else {
            offset = 0;
        }
        selectedVirtual = target;
        selectedPosition = position;
        requestLayout();
        if (offset != 0) {
            settle();
        }
    }

    @Override
    public View getSelectedView() {
        View view = activeViews.get(selectedVirtual);
        // onMeasure stores a view in activeViews before it is a child, so a view is returned only
        // once it has been added.
        return view != null && view.getParent() == this ? view : null;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean hasItem(int virtual) {
        final int count = getCount();
        // With scroll cycle, every index has an item as long as the adapter has any.
        return count > 0 && (scrollCycle || (virtual >= 0 && virtual < count));
    }

    private int positionOf(int virtual) {
        final int count = getCount();
        // The count must be above 0 when scroll cycle is on. Wrapping works for negatives too:
        // with 5 items, -1 gives 4 and 7 gives 2.
        return scrollCycle ? ((virtual % count) + count) % count : virtual;
    }

    /**
     * With keepSelection false, the first item is selected. All views and the offset are dropped,
     * so every row is built again from the adapter.
     */
    private void resetItems(boolean keepSelection) {
        stopScrolling();
        final int count = getCount();
        if (count == 0) {
            selectedPosition = INVALID_POSITION;
        } else if (!keepSelection || selectedPosition < 0) {
            selectedPosition = 0;
        } else if (selectedPosition >= count) {
            selectedPosition = count - 1;
        }
        selectedVirtual = Math.max(selectedPosition, 0);
        offset = 0;
        activeViews.clear();
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    private View obtainView(int virtual) {
        View child = activeViews.get(virtual);
        if (child == null) {
            // No view is passed for reuse, so the adapter makes a new one; views are reused only
            // through activeViews.
            child = adapter.getView(positionOf(virtual), null, this);
            activeViews.put(virtual, child);
        }
        // measureItem reads the width and height from these params.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        return child;
    }

    private void measureItem(View child, int widthMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);
        // A fixed height in the params is used exactly; otherwise the view takes its own height.
        int childHeightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = 0;
        itemHeight = 0;
        if (getCount() > 0) {
            // Rows are as high as the selected item's view.
            View child = obtainView(selectedVirtual);
            measureItem(child, widthMeasureSpec);
            itemHeight = child.getMeasuredHeight();
            childWidth = child.getMeasuredWidth();
        }
        int width = resolveSize(childWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // When the parent leaves the height open, rows of 40 with spacing 10 give 5 × 50 = 250
        // plus padding.
        int height = resolveSize((itemHeight + spacing) * DEFAULT_VISIBLE_ITEMS
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        // Views of items still shown are taken from the previous pass; the rest are dropped.
        final SparseArray<View> previous = activeViews;
        activeViews = new SparseArray<View>();
        removeAllViewsInLayout();
        // The listener is still checked so that it can learn that nothing is selected.
        if (getCount() == 0 || getHeight() == 0) {
            checkSelectionChanged();
            return;
        }
        final int step = itemHeight + spacing;
        if (step <= 0) {
            checkSelectionChanged();
            return;
        }
        final int top = getPaddingTop();
        final int bottom = getHeight() - getPaddingBottom();
        // For example, a height of 250 without padding and an itemHeight of 40 gives a top of 125
        // − 20 = 105 at offset 0.
        final int selectedTop = (top + bottom) / 2 + offset - itemHeight / 2;
        int first = selectedVirtual;
        int firstTop = selectedTop;
        // Walks back from the selected row until a row reaches the top or the items run out.
        while (firstTop > top && hasItem(first - 1)) {
            first--;
            firstTop -= step;
        }
        final int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int index = 0;
        for (int virtual = first, y = firstTop; y < bottom && hasItem(virtual); virtual++, y += step) {
            View child = previous.get(virtual);
            if (child != null) {
                activeViews.put(virtual, child);
            } else {
                child = obtainView(virtual);
            }
            // Only new views, or views that asked for a layout, are measured again.
            if (child.isLayoutRequested() || child.getMeasuredHeight() == 0) {
                measureItem(child, widthSpec);
            }
            // The child index, which listeners use to find the neighbours of the selected view.
            child.setTag(String.valueOf(index));
            child.setAlpha(virtual == selectedVirtual ? 1f : unselectedAlpha);
            // Adds the view without requesting a new layout while this one is running.
            addViewInLayout(child, index, child.getLayoutParams(), true);
            // Every row is itemHeight tall, whatever height its own view measured.
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + itemHeight);
            index++;
        }
        checkSelectionChanged();
    }

    /** Tells the listener, after this layout pass, when the selection is not the one it knows. */
    private void checkSelectionChanged() {
        // Posted so that the listener runs after layout.
        if (selectedPosition != lastNotifiedPosition && !notifyPosted) {
            notifyPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyPosted = false;
                    // The selection may change before this runs. If there is no shown view yet,
                    // the next layout pass posts the check again.
                    if (selectedPosition != lastNotifiedPosition
                            && (selectedPosition == INVALID_POSITION || getSelectedView() != null)) {
                        lastNotifiedPosition = selectedPosition;
                        fireOnSelected();
                    }
                }
            });
        }
    }

    /**
     * Moves the items by dy pixels, selecting the item that comes nearest the middle.
     *
     * @return false when an end of the items stopped the move
     */
    boolean trackMotionScroll(int dy) {
        final int step = itemHeight + spacing;
        if (step <= 0) {
            return false;
        }
        // For example, with a step of 50, an offset that reaches 30 passes the half row of 25: the
        // item above becomes selected and the offset becomes −20.
        offset += dy;
        while (offset > step / 2 && hasItem(selectedVirtual - 1)) {
            selectedVirtual--;
            offset -= step;
        }
        while (offset < -step / 2 && hasItem(selectedVirtual + 1)) {
            selectedVirtual++;
            offset += step;
        }
        // At either end the items go no further than half a row.
        boolean moved = true;
        if (offset > step / 2 || offset < -step / 2) {
            offset = Math.max(-step / 2, Math.min(step / 2, offset));
            // Returning false here ends a fling.
            moved = false;
        }
        selectedPosition = positionOf(selectedVirtual);
        layoutItems();
        invalidate();
        return moved;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = lastMotionY = ev.getY();
                // A touch on moving items stops them and takes the gesture.
                dragging = !scroller.isFinished();
                stopScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken once the finger passes the touch slop. lastMotionY is reset
                // so the first drag step does not jump by the slop.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no items, touches are not consumed.
        if (getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = lastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    trackMotionScroll(Math.round(ev.getY() - lastMotionY));
                    lastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                final int velocity = (int) velocityTracker.getYVelocity();
                // A fling needs a drag and more than the minimum speed; anything else settles on
                // the nearest item.
                if (dragging && Math.abs(velocity) > minimumFlingVelocity) {
                    fling(velocity);
                } else {
                    settle();
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocity) {
        scrollRunnable.start(true);
        // The bounds are far beyond any list, so only an end of the items, through
        // trackMotionScroll, stops a fling.
        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        post(scrollRunnable);
    }

    /** Moves the nearest item to the middle. */
    private void settle() {
        if (offset == 0) {
            return;
        }
        scrollRunnable.start(false);
        // Scrolls back by the offset; an offset of 20 moves the items up 20 px.
        scroller.startScroll(0, 0, 0, -offset, animationDuration);
        post(scrollRunnable);
    }

    private void stopScrolling() {
        removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
    }

    private final class ScrollRunnable implements Runnable {
        private boolean flinging;
        private int lastY;

        /**
         * Each scroller run starts at y = 0, so the last position read starts at 0 too.
         */
        void start(boolean flinging) {
            removeCallbacks(this);
            this.flinging = flinging;
            lastY = 0;
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                final int y = scroller.getCurrY();
                final boolean moved = trackMotionScroll(y - lastY);
                lastY = y;
                // A settle runs to the scroller's end even when an end blocks it; a fling stops as
                // soon as an end blocks it.
                if (moved || !flinging) {
                    postDelayed(this, FRAME_DELAY);
                    return;
                }
                scroller.forceFinished(true);
            }
            if (flinging) {
                // After a fling, the item nearest the middle is moved to the middle.
                settle();
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another type keep only their width and height.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Row size of an item of a {@link TosGallery}. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** The middle row's top, for drawing a frame round the selected item. */
    final int getSelectedTop() {
        // This matches the selected row's top in layoutItems when the offset is 0.
        return (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - itemHeight / 2;
    }

    final int getItemHeight() {
        return itemHeight;
    }
}
