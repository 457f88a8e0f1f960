/*
 * Adds zoom, pan and fling to an ImageView by driving its image matrix. The drawn matrix is
 * baseMatrix, which fits the drawable centred in the view, followed by suppMatrix, which holds the
 * user's zoom and pan. Each change to suppMatrix is corrected by checkMatrixBounds and pushed to
 * the view by checkAndDisplayMatrix. onTouch feeds every event both to the scale-and-drag
 * detector, which calls back onDrag, onFling and onScale, and to a framework GestureDetector for
 * long presses and double taps. Animated zooms and flings are runnables posted on the view that
 * change suppMatrix frame by frame.
 */
package com.cydavo.app.views.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Gives an ImageView zoom and pan: the image is fitted to the view, then two fingers scale it, a
 * finger moves it (never past its edges), a fling throws it, and a double tap steps the zoom.
 * Taps on the image and on the rest of the view go to their listeners.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The length of an animated zoom in milliseconds, measured with SystemClock.uptimeMillis.
     */
    static final int ZOOM_DURATION = 200;
    /**
     * Scales are relative to the fitted image, where 1 is the fit; setScale ignores targets
     * outside min to max, and a release below min animates back up to it.
     */
    static final float DEFAULT_MIN_SCALE = 1.0f;
    static final float DEFAULT_MID_SCALE = 1.75f;
    static final float DEFAULT_MAX_SCALE = 3.0f;

    /**
     * Which horizontal edges of the image touch the view's sides after checkMatrixBounds: BOTH
     * when the image is no wider than the view, NONE when it overhangs on both sides. onDrag uses
     * this to hand the drag to the parent.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /** A tap on the image: x and y are fractions (0 to 1) of the shown image. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap on the view outside the image (or anywhere, when no photo listener is set). */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ImageView imageView;
    private final GestureDetector gestureDetector;
    private final DragGestureDetector scaleDragDetector;

    /**
     * baseMatrix holds the fit and suppMatrix the user's changes, so a refit can reset suppMatrix
     * without losing the fit; drawMatrix is rebuilt from the two on each read.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * getDisplayRect returns this same RectF every time, so a caller that keeps it must copy it;
     * matrixValues is scratch space for getScale.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean zoomEnabled = true;
    private int scrollEdge = EDGE_BOTH;
    /**
     * The last view size seen by onGlobalLayout, so that the image is refitted only when the size
     * changes.
     */
    private int viewWidth, viewHeight;

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;
    private FlingRunnable currentFling;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The attacher receives every touch on the view; onTouch decides what to consume.
        imageView.setOnTouchListener(this);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(this);
        }
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // The null check covers long presses delivered after cleanup.
                        if (longClickListener != null && PhotoViewAttacher.this.imageView != null) {
                            longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                        }
                    }
                });
        // Double-tap events go to PhotoDoubleTapListener, which is given this attacher.
        gestureDetector.setOnDoubleTapListener(new PhotoDoubleTapListener(this));
        // Fits the image now; if the view has no size yet, onGlobalLayout fits it again once the
        // size differs from the cached zero.
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        // Turning zoom off also drops the user's zoom and pan, through update.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /** The zoom the user applied: 1 is the image fitted to the view. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // The length of the first matrix column, which stays the scale factor even if the matrix
        // held a rotation; for example, a plain scale of 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /** Zooms to scale round (focalX, focalY) of the view, at once or over a short animation. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Out-of-range targets are dropped, not clamped.
        if (imageView == null || scale < minScale || scale > maxScale) {
            return;
        }
        if (animate) {
            imageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            // setScale replaces suppMatrix, so any pan is lost; checkAndDisplayMatrix then pulls
            // the image back onto the view.
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /** Where the image is now shown, in the view's coordinates; null without an image. */
    public RectF getDisplayRect() {
        // The bounds check may first shift suppMatrix, so the rect returned is the corrected one.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // The drawable's intrinsic size, mapped through the matrix, gives its rect in view
        // coordinates.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Fits the (new) image to the view again, and drops the user's zoom. */
    public void update() {
        if (imageView == null) {
            return;
        }
        // With zoom on, the image is refitted; with zoom off, baseMatrix is kept and only the
        // user's changes are dropped.
        if (zoomEnabled) {
            updateBaseMatrix(imageView.getDrawable());
        } else {
            suppMatrix.reset();
            imageView.setImageMatrix(getDrawMatrix());
        }
    }

    /** Stops listening to the view. */
    public void cleanup() {
        if (imageView == null) {
            return;
        }
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        // Using an observer that is no longer alive throws, hence the isAlive check.
        if (observer != null && observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(this);
        }
        imageView.setOnTouchListener(null);
        cancelFling();
        // From here on, the runnables and listeners find null and stop.
        imageView = null;
    }

    @Override
    public void onGlobalLayout() {
        if (imageView != null && zoomEnabled
                && (imageView.getWidth() != viewWidth || imageView.getHeight() != viewHeight)) {
            viewWidth = imageView.getWidth();
            viewHeight = imageView.getHeight();
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the touch to the view's normal handling when zoom is off or there
        // is no image.
        if (!zoomEnabled || imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The image takes the gesture; onDrag gives it back at an edge.
                requestParentDisallowIntercept(true);
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zoomed out below the fitted size: go back to it.
                if (getScale() < minScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        // The zoom back to minScale centres on the image, and the release counts
                        // as consumed.
                        v.post(new AnimatedZoomRunnable(getScale(), minScale, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
                break;
        }
        // Each detector is called on its own statement so that both see every event; a single ||
        // expression would skip the second once the first returned true.
        if (scaleDragDetector.onTouchEvent(ev)) {
            handled = true;
        }
        if (gestureDetector.onTouchEvent(ev)) {
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While two fingers scale, onScale moves the image, so drag steps are ignored.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        // The bounds check runs before the edge test, so scrollEdge reflects the image after this
        // move; for example, dragging right with the left edge already showing sets EDGE_LEFT and
        // releases the parent.
        checkAndDisplayMatrix();
        // At the edge the drag goes on in the parent (e.g. a pager turns the page).
        if (scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
                || (scrollEdge == EDGE_RIGHT && dx <= -1f)) {
            requestParentDisallowIntercept(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (imageView == null) {
            return;
        }
        currentFling = new FlingRunnable();
        // Velocities are cut to whole pixels per second for the scroller.
        currentFling.start(imageView.getWidth(), imageView.getHeight(), (int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The test comes before the step, so growing continues until the scale reaches maxScale;
        // shrinking is always allowed, even below minScale, which onTouch undoes on release.
        if (getScale() < maxScale || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onGestureBegin() {
    }

    @Override
    public void onGestureEnd() {
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = imageView == null ? null : imageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    private void checkAndDisplayMatrix() {
        // The matrix is only pushed when the bounds check ran, which needs both a view and a
        // drawable.
        if (checkMatrixBounds() && imageView != null) {
            imageView.setImageMatrix(getDrawMatrix());
        }
    }

    /** Keeps the image on the view: centred where smaller, edge to edge where larger. */
    private boolean checkMatrixBounds() {
        if (imageView == null) {
            return false;
        }
        final RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        final float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        final int viewHeight = imageView.getHeight();
        // On each axis, an image no larger than the view is centred, and a larger one that leaves
        // a gap at one side is moved to close it; for example, view height 800 with image height
        // 600 at top 50 gives deltaY = (800 - 600) / 2 - 50 = 50.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        final int viewWidth = imageView.getWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            scrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }
        // The correction is added to suppMatrix, so it stays part of the user's pan.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private void updateBaseMatrix(Drawable d) {
        if (imageView == null || d == null) {
            return;
        }
        final float viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
        final int drawableWidth = d.getIntrinsicWidth(), drawableHeight = d.getIntrinsicHeight();
        baseMatrix.reset();
        // While any size is still zero, baseMatrix stays the identity and the image shows at its
        // own size until a later refit.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        imageView.setImageMatrix(getDrawMatrix());
        checkAndDisplayMatrix();
    }

    private final class AnimatedZoomRunnable implements Runnable {
        private final float focalX, focalY;
        private final float zoomStart, zoomEnd;
        private final long startTime;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            zoomStart = currentZoom;
            zoomEnd = targetZoom;
            startTime = SystemClock.uptimeMillis();
        }

        @Override
        public void run() {
            if (imageView == null) {
                return;
            }
            // Progress over ZOOM_DURATION, clamped to 1 so the last frame lands exactly on
            // zoomEnd.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
            t = interpolator.getInterpolation(t);
            final float scale = zoomStart + t * (zoomEnd - zoomStart);
            // Each frame scales by the ratio to the wanted absolute scale, so earlier frames and
            // bounds corrections don't add up; for example, going from 1 to 1.75 with t 0.5 wants
            // 1.375, which from a current 1.2 is a step of about 1.146.
            final float deltaScale = scale / getScale();
            suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                // The runnable posts itself again until t reaches 1.
                ViewAnimationCompat.postOnAnimation(imageView, this);
            }
        }
    }

    private final class FlingRunnable implements Runnable {
        private final FlingScroller scroller = FlingScroller.create(imageView.getContext());
        private int currentX, currentY;

        void cancel() {
            scroller.forceFinished(true);
        }

        void start(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            final RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // The image moves within the range that keeps it covering the view.
            final int startX = Math.round(-rect.left);
            final int startY = Math.round(-rect.top);
            // Scroller coordinates are the image offset negated; for example, an image 1500 wide
            // at left -200 in a 1000 view gives startX 200, minX 0 and maxX 500. Math.min and
            // Math.max keep the start inside the range.
            final int maxX = Math.max(startX, Math.round(rect.width() - viewWidth));
            final int maxY = Math.max(startY, Math.round(rect.height() - viewHeight));
            final int minX = Math.min(startX, 0), minY = Math.min(startY, 0);
            currentX = startX;
            currentY = startY;
            // When the start equals the max on both axes, the scroller is never started, so run
            // returns at once because it reports finished.
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (imageView == null || scroller.isFinished()) {
                return;
            }
            // computeScrollOffset returns false once the fling ends, which stops the reposting.
            if (scroller.computeScrollOffset()) {
                final int newX = scroller.getCurrX(), newY = scroller.getCurrY();
                // Scroller positions grow as the image moves left or up, so the translation is the
                // old position minus the new; for example, going from 200 to 230 moves the image
                // 30 pixels left.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                ViewAnimationCompat.postOnAnimation(imageView, this);
            }
        }
    }
}
