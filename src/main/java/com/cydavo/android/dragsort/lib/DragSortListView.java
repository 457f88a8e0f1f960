package com.cydavo.android.dragsort.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cydavo.R;

/**
 * A list whose rows can be dragged to another place by a handle, and removed by a remove button in
 * the row. The list moves nothing itself: a {@link DropListener} and a {@link RemoveListener}
 * change the adapter's data. Positions given to them count the adapter's rows only, without the
 * list's header views.
 */
public class DragSortListView extends ListView {

    /** Removing a row by a click on its remove view. */
    public static final int CLICK_REMOVE = 0;

    /** Told that the row at from was dropped at to. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Told that the row at which is to be removed. */
    public interface RemoveListener {
        void remove(int which);
    }

    /** Which views of a row start a drag or remove it. */
    public final class Controller {
        /**
         * A resource id of 0 means no such view, so that gesture is off.
         */
        int dragHandleId;
        int clickRemoveId;
        boolean removeEnabled;
        int removeMode = CLICK_REMOVE;

        /** A touch on the row's view with this id starts a drag. */
        public void setDragHandleId(int id) {
            dragHandleId = id;
        }

        /** A click on the row's view with this id removes the row, when removing is on. */
        public void setClickRemoveId(int id) {
            clickRemoveId = id;
        }

        public void setRemoveEnabled(boolean enabled) {
            removeEnabled = enabled;
        }

        /** How a row is removed; {@link #CLICK_REMOVE} is the one mode. */
        public void setRemoveMode(int mode) {
            removeMode = mode;
        }
    }

    /**
     * Set from the XML attributes in the constructor; changes through getController() apply from
     * the next touch.
     */
    private final Controller controller = new Controller();
    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled;

    private final Paint floatPaint = new Paint();
    private final Paint targetPaint = new Paint();
    private Bitmap floatBitmap;
    private int floatLeft;
    /** The finger's distance from the dragged row's top. */
    private int touchOffsetY;
    private int floatTop;
    /**
     * dragFrom and dragTo count list positions with headers included; dragFrom is INVALID_POSITION
     * whenever no drag runs.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    /**
     * A row whose remove view got the down; it is removed only if the up lands on the same view.
     */
    private int removePosition = INVALID_POSITION;
    /**
     * The row's top at the down; a different top at the up means the list scrolled in between.
     */
    private int removeRowTop;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
        dragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
        controller.dragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
        controller.clickRemoveId = a.getResourceId(R.styleable.DragSortListView_click_remove_id, 0);
        controller.removeEnabled = a.getBoolean(R.styleable.DragSortListView_remove_enabled, false);
        controller.removeMode = a.getInt(R.styleable.DragSortListView_remove_mode, CLICK_REMOVE);
        // The alpha fraction becomes 0..255, e.g. the default 0.8 gives 204.
        floatPaint.setAlpha(Math.round(255 * a.getFloat(R.styleable.DragSortListView_float_alpha, 0.8f)));
        targetPaint.setColor(a.getColor(R.styleable.DragSortListView_float_background_color,
                Color.rgb(0x33, 0x99, 0xff)));
        // The line is at least 2 px; at density 3 it is 6 px.
        targetPaint.setStrokeWidth(Math.max(2f, 2 * getResources().getDisplayMetrics().density));
        a.recycle();
    }

    public Controller getController() {
        return controller;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    /** The row at position, or null when it is a header or footer or not shown. */
    private View getDataRow(int position) {
        // Positions on headers or footers give null, and so does a position scrolled off screen,
        // because getChildAt returns null outside the visible children.
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /** Whether (x, y) lies on the view with this id inside row. */
    private boolean hits(View row, int id, int x, int y) {
        // Id 0 is the attribute default and means no view is set.
        if (id == 0) {
            return false;
        }
        View target = row.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The target's bounds are moved into this list's coordinates so they can be compared with
        // the event's x and y.
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        offsetDescendantRectToMyCoords(target, rect);
        return rect.contains(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final int x = (int) ev.getX(), y = (int) ev.getY();
            final int position = pointToPosition(x, y);
            final View row = getDataRow(position);
            // Every new down forgets a remove left pending from an earlier touch.
            removePosition = INVALID_POSITION;
            if (row != null && dragEnabled && dropListener != null
                    && hits(row, controller.dragHandleId, x, y)) {
                startDrag(position, row, y);
                // Intercepting sends the rest of the gesture to onTouchEvent and cancels it for
                // the row's children.
                return true;
            }
            if (row != null && controller.removeEnabled && controller.removeMode == CLICK_REMOVE
                    && hits(row, controller.clickRemoveId, x, y)) {
                removePosition = position;
                removeRowTop = row.getTop();
            }
        }
        // Once a drag starts, every later event is intercepted; otherwise the list decides as
        // usual, e.g. to scroll.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a drag no event reaches super, so the list neither scrolls nor clicks a row.
        if (isDragging()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    moveDrag((int) ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // The up's own y sets the final target before the drop.
                    moveDrag((int) ev.getY());
                    stopDrag(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag calls no listener and moves nothing.
                    stopDrag(false);
                    break;
            }
            return true;
        }
        if (removePosition != INVALID_POSITION) {
            final int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                final int position = removePosition;
                // Cleared first, so one down removes at most one row.
                removePosition = INVALID_POSITION;
                final View row = getDataRow(position);
                // The row must not have scrolled, and the finger must still be on the remove view when it lifts.
                if (row != null && row.getTop() == removeRowTop
                        && hits(row, controller.clickRemoveId, (int) ev.getX(), (int) ev.getY())) {
                    // The list's own tap ends here, so it clicks no row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (removeListener != null) {
                        // The listener gets the adapter position without the header rows.
                        removeListener.remove(position - getHeaderViewsCount());
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                removePosition = INVALID_POSITION;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(int position, View row, int y) {
        // dragTo starts at dragFrom, so a drag that ends without moving calls no listener.
        dragFrom = dragTo = position;
        // Keeps the finger at the same spot on the floating row while it moves.
        touchOffsetY = y - row.getTop();
        floatLeft = row.getLeft();
        floatTop = row.getTop();
        // Bitmap.createBitmap throws on a zero width or height; such a row drags with no floating
        // image.
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(floatBitmap));
        }
        // Stops an enclosing layout, such as a pull-to-refresh parent, from taking over the
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    /** The floating row follows the finger; the row under its middle is where it drops. */
    private void moveDrag(int y) {
        floatTop = y - touchOffsetY;
        final int rowHeight = floatBitmap != null ? floatBitmap.getHeight() : 0;
        // The middle is kept inside the list, e.g. floatTop -80 with a 100 px row gives 0, the
        // first visible row.
        final int middle = Math.max(0, Math.min(getHeight() - 1, floatTop + rowHeight / 2));
        final int first = getHeaderViewsCount();
        final int last = getCount() - getFooterViewsCount() - 1;
        // If the middle lies below every child, the last visible row is the target.
        int position = getLastVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            if (middle < getChildAt(i).getBottom()) {
                position = getFirstVisiblePosition() + i;
                break;
            }
        }
        // Keeps the target on data rows: with 1 header, 5 rows and no footer the range is 1..5.
        dragTo = Math.max(first, Math.min(last, position));
        invalidate();
    }

    private void stopDrag(boolean drop) {
        // Turned into adapter positions before the drag state is cleared.
        final int from = dragFrom - getHeaderViewsCount();
        final int to = dragTo - getHeaderViewsCount();
        // Cleared before the listener runs, so isDragging() is false inside drop().
        dragFrom = dragTo = INVALID_POSITION;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        if (drop && from != to && dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isDragging()) {
            return;
        }
        // A line where the row will go: above the target when moving up, below it when moving down.
        View target = getChildAt(dragTo - getFirstVisiblePosition());
        if (target != null) {
            final int lineY = dragTo <= dragFrom ? target.getTop() : target.getBottom();
            canvas.drawLine(0, lineY, getWidth(), lineY, targetPaint);
        }
        if (floatBitmap != null) {
            // Drawn after the children, so the floating row lies over them.
            canvas.drawBitmap(floatBitmap, floatLeft, floatTop, floatPaint);
        }
    }
}
