package com.cydavo.android.pulltorefresh.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydavo.R;

/**
 * A layout holding a scrolling view with a header above it. Pulling the view down while it is at
 * its top shows the header; letting go once the header is fully shown starts a refresh and calls
 * the {@link OnRefreshListener}. {@link #onRefreshComplete()} hides the header again.
 *
 * @param <T> the type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How much harder than the finger the header moves: the pull is divided by this. */
    static final float FRICTION = 2.0f;
    /**
     * Each frame is posted 16 ms after the last, so one scroll takes about a dozen frames.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /** Which pulls start a refresh. */
    public enum Mode {
        /** No pull refreshes. */
        DISABLED(0x0),
        /** Pulling down from the top of the view refreshes. */
        PULL_FROM_START(0x1);

        private final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        /** The mode of the ptrMode attribute's value; an unknown value gives PULL_FROM_START. */
        static Mode mapIntToValue(int modeInt) {
            for (Mode mode : values()) {
                if (mode.intValue == modeInt) {
                    return mode;
                }
            }
            // The default covers ptrMode values that match no mode.
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }
    }

    /** The direction in which the refreshable view scrolls. */
    public enum Orientation {
        VERTICAL
    }

    /** Called when the user has pulled far enough and let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the last item of a list comes into view and the scroll stops. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private final int touchSlop;
    private float lastMotionX, lastMotionY;
    /**
     * Where the finger went down; the header's scroll is measured from here, not from the last
     * move.
     */
    private float initialMotionY;
    private boolean isBeingDragged = false;

    private State state = State.RESET;
    private Mode mode;
    private boolean overScrollEnabled = true;
    private boolean scrollingWhileRefreshingEnabled = false;

    T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;

    private OnRefreshListener<T> onRefreshListener;
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the header, added first, lies above the wrapper.
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode,
                Mode.PULL_FROM_START.intValue));
        overScrollEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrOverScroll, true);
        scrollingWhileRefreshingEnabled = a.getBoolean(
                R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The header reads its attributes from this array, so it is created before the recycle
        // below.
        headerLayout = new LoadingLayout(context, a);
        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
            if (background != null) {
                refreshableView.setBackgroundDrawable(background);
            }
        }
        a.recycle();

        // Index -1 appends: the header comes first, then the wrapper.
        super.addView(headerLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Creates the view that scrolls and is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its start, so a pull shows the header. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The header, whose labels can be changed (e.g. the last update time). */
    public final LoadingLayout getLoadingLayoutProxy() {
        return headerLayout;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            // A running refresh is left alone when pulling is turned off; onRefreshComplete()
            // still ends it.
            if (!mode.permitsPullToRefresh() && !isRefreshing()) {
                setState(State.RESET);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Ends a refresh: the header scrolls away. Does nothing when no refresh runs. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled && mode.permitsPullToRefresh();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With pulling off, no event is ever taken from the children.
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // A lifted or cancelled finger ends any pull; the child still gets the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // While a pull runs, every later event goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Taking every move while refreshing keeps the inner view from scrolling.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPullStart()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff = y - lastMotionY;
                    // Only a downward move, mostly vertical and past the slop, starts a pull.
                    if (diff > touchSlop && diff > Math.abs(x - lastMotionX)) {
                        lastMotionY = y;
                        lastMotionX = x;
                        isBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        // While refreshing, all touches are swallowed unless scrolling is allowed.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Claiming the down, when no child took it, brings the rest of the gesture here.
                if (isReadyForPullStart()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Without a listener, a release past the header resets instead of refreshing.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING);
                    } else if (isRefreshing()) {
                        // A pull during a running refresh lets go back to the fully shown header.
                        smoothScrollTo(-getHeaderSize());
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // Upward moves count as 0; a 150 px downward pull gives -75.
        final int newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            // Past the whole header a release refreshes; short of it, a release goes back.
            if (Math.abs(newScrollValue) > getHeaderSize()) {
                if (state != State.RELEASE_TO_REFRESH) {
                    setState(State.RELEASE_TO_REFRESH);
                }
            } else if (state != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH);
            }
        }
    }

    final void setState(State newState) {
        // Set before the switch, so the listener sees isRefreshing() true.
        state = newState;
        switch (newState) {
            case RESET:
                isBeingDragged = false;
                headerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                headerLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                headerLayout.releaseToRefresh();
                break;
            case REFRESHING:
                headerLayout.refreshing();
                // The scroll is only posted; it starts after onRefresh returns.
                smoothScrollTo(-getHeaderSize());
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    final int getHeaderSize() {
        // 0 before the first layout, and then any pull counts as past the header.
        return headerLayout.getHeight();
    }

    /** Scrolls the whole layout, a negative value showing that much of the header. */
    final void setHeaderScroll(int value) {
        // Never further than half the layout, once it has a size.
        final int maximumPullScroll = Math.round(getHeight() / FRICTION);
        if (maximumPullScroll > 0) {
            value = Math.max(-maximumPullScroll, value);
        }
        // Never a positive scroll, so the layout cannot move below its top.
        scrollTo(0, Math.min(0, value));
    }

    final void smoothScrollTo(int scrollValue) {
        // Stops the running animation, so two of them never fight over the scroll.
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        // When already there, nothing is posted.
        if (getScrollY() != scrollValue) {
            currentSmoothScroll = new SmoothScrollRunnable(getScrollY(), scrollValue);
            post(currentSmoothScroll);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header sits above the top edge, out of sight, and the refreshable view fills the
        // layout; both are set after this layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                refreshLayoutSizes();
            }
        });
    }

    final void refreshLayoutSizes() {
        final int headerHeight = headerLayout.getHeight();
        // A negative top padding the size of the header hides it; a 120 px header gives -120.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        // The wrapper keeps the layout's full height, so the view still fills it while the header
        // shows.
        if (lp.height != getHeight()) {
            lp.height = getHeight();
            refreshableViewWrapper.requestLayout();
        }
        requestLayout();
    }

    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator = new DecelerateInterpolator();
        private final int scrollFrom;
        private final int scrollTo;
        private boolean continueRunning = true;
        /**
         * -1 means not started; the first frame takes the start time, so the post delay is not
         * counted.
         */
        private long startTime = -1;

        SmoothScrollRunnable(int fromY, int toY) {
            scrollFrom = fromY;
            scrollTo = toY;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = SystemClock.uptimeMillis();
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            float fraction = Math.min(1f, elapsed / (float) SMOOTH_SCROLL_DURATION_MS);
            // Moves from scrollFrom toward scrollTo, slowing down; at fraction 1 it is exactly
            // scrollTo, e.g. 0 to -120 ends at -120.
            int current = scrollFrom - Math.round((scrollFrom - scrollTo) * interpolator.getInterpolation(fraction));
            setHeaderScroll(current);
            // The last frame posts nothing; stop() also ends it early.
            if (continueRunning && current != scrollTo) {
                postDelayed(this, 16);
            }
        }

        void stop() {
            continueRunning = false;
            // Also drops a frame already posted but not yet run.
            removeCallbacks(this);
        }
    }
}
