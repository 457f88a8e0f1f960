package com.cydavo.app.views.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans (see {@link PhotoViewAttacher}). Given the screen bounds of the
 * small picture it was opened from, it can grow out of them when it enters and shrink back into
 * them when it leaves; an {@link OnStateChangeListener} hears when each animation ends.
 */
public class PhotoView extends ImageView {

    /** The enter animation has ended (or was not needed). */
    public static final int STATE_ENTERED = 1;
    /** The exit animation has ended: the screen can close. */
    public static final int STATE_EXITED = 2;

    private static final int ANIMATION_DURATION = 300;

    /** Hears the end of the enter and exit animations. */
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    private final PhotoViewAttacher attacher;
    private OnStateChangeListener stateListener;
    private boolean hasOriginalBounds;
    private int originalWidth, originalHeight, originalX, originalY;
    private boolean enterPending;
    private ValueAnimator animator;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type makes the image matrix set by the attacher the one that draws.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
    }

    public void setZoomEnabled(boolean enabled) {
        attacher.setZoomable(enabled);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The attacher owns the touches, so it finds the long press.
        attacher.setOnLongClickListener(listener);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable from the layout before attacher is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * The picture this view opens from: its size and its top-left corner on the screen.
     */
    public void setOriginalBounds(int width, int height, int x, int y) {
        originalWidth = width;
        originalHeight = height;
        originalX = x;
        originalY = y;
        // A zero width or height turns both animations off, and animate then reports the end state
        // at once.
        hasOriginalBounds = width > 0 && height > 0;
    }

    /** Grows the photo out of the original bounds, once the view has its size. */
    public void playEnterAnimation() {
        // Before layout the view has no size to animate from, so onLayout starts the animation
        // later.
        if (getWidth() == 0) {
            enterPending = true;
            return;
        }
        enterPending = false;
        animate(true);
    }

    /** Whether the photo can shrink back into the original bounds now. */
    public boolean canExitAnimated() {
        // Returns false while an enter or exit animation is still running.
        return hasOriginalBounds && getWidth() > 0 && (animator == null || !animator.isRunning());
    }

    /** Shrinks the photo back into the original bounds, then reports {@link #STATE_EXITED}. */
    public void playExitAnimation() {
        animate(false);
    }

    /** Stops the animation and releases the zoom handling; the view is not used afterwards. */
    public void recycle() {
        if (animator != null) {
            animator.cancel();
        }
        attacher.cleanup();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (enterPending && getWidth() > 0) {
            // Posted so the animation starts after the layout pass, once the screen location is
            // settled.
            post(new Runnable() {
                @Override
                public void run() {
                    playEnterAnimation();
                }
            });
        }
    }

    private void animate(final boolean enter) {
        // A cancelled animator sets its own canceled flag, so only the newest animation reports a
        // state.
        if (animator != null) {
            animator.cancel();
        }
        if (!hasOriginalBounds) {
            // The state is reported synchronously, inside this call.
            notifyState(enter ? STATE_ENTERED : STATE_EXITED);
            return;
        }
        // What shows now: the image's rect, or the whole view before the image has come.
        RectF target = attacher.getDisplayRect();
        if (target == null || target.width() <= 0 || target.height() <= 0) {
            target = new RectF(0, 0, getWidth(), getHeight());
        }
        final int[] location = new int[2];
        getLocationOnScreen(location);
        // At fraction 1 the target rect lies on the original bounds; at 0 the view is as laid out.
        final float scaleX = originalWidth / target.width();
        final float scaleY = originalHeight / target.height();
        // For example, take a target of 1000 x 500 at top 250, the view at screen (0, 0), and an
        // original of 200 x 100 at (40, 60). This gives scale 0.2, translateX 40, and translateY
        // 60 - 0.2 * 250 = 10.
        final float translateX = originalX - location[0] - scaleX * target.left;
        final float translateY = originalY - location[1] - scaleY * target.top;
        // Scaling about the top-left corner keeps the translation formulas above true.
        setPivotX(0);
        setPivotY(0);
        // Enter runs from the original bounds (1) to the laid-out view (0); exit runs the other
        // way.
        animator = enter ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float f = (Float) animation.getAnimatedValue();
                setScaleX(1 + (scaleX - 1) * f);
                setScaleY(1 + (scaleY - 1) * f);
                setTranslationX(translateX * f);
                setTranslationY(translateY * f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also follows onAnimationCancel, so this flag keeps a cancelled run
            // from reporting.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    notifyState(enter ? STATE_ENTERED : STATE_EXITED);
                }
            }
        });
        animator.start();
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
