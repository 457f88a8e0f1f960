/*
 * Fits the bitmap inside the view, keeping its ratio and centring it, and keeps a frame in view
 * coordinates over it. Touches move or resize the frame, clamped to the image rectangle;
 * getCropRect maps the frame back to bitmap pixels, and onDraw shades all outside it.
 */
package com.cydavo.app.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view with a crop frame of a fixed aspect ratio over it. A drag
 * inside the frame moves it; a drag at its lower right corner resizes it. The frame never leaves
 * the image.
 */
public class CropImageView extends View {

    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private float aspect;
    /** The image on the view, and the frame, in view coordinates. */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * Both how close a touch must be to the lower right corner to resize, and the smallest side
     * the frame can shrink to.
     */
    private final float cornerSize;
    private boolean resizing;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
        cornerSize = 32 * density;
    }

    /**
     * @param aspect the frame's width over its height; 0 or less leaves the ratio free
     */
    public void setImage(Bitmap bitmap, float aspect) {
        this.bitmap = bitmap;
        this.aspect = aspect;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Runs from setImage and onSizeChanged, since either can come first, and waits until both
     * bitmap and view size are known; each call recentres the frame. A 2000 by 1000 bitmap in a
     * 1000 by 800 view scales by 0.5 to fill 0,150 to 1000,650, and aspect 1 gives a frame from
     * 300,200 to 700,600.
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The largest frame of the ratio that fits, shrunk to four fifths, in the middle.
        float fw = w, fh = h;
        if (aspect > 0) {
            if (fw / fh > aspect) {
                fw = fh * aspect;
            } else {
                fh = fw / aspect;
            }
        }
        fw *= 0.8f;
        fh *= 0.8f;
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
    }

    /** The frame in the bitmap's pixels. */
    public Rect getCropRect() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        // One scale serves both axes because the fit keeps the bitmap's ratio. In the example
        // above it is 2, so the frame becomes 600,100 to 1400,900; intersect trims any rounding
        // past the bitmap's edges.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((frame.left - imageRect.left) * scale),
                Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale),
                Math.round((frame.bottom - imageRect.top) * scale));
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        final float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.abs(x - frame.right) < cornerSize && Math.abs(y - frame.bottom) < cornerSize;
                // A press outside both the frame and the corner zone returns false, so the rest of
                // that gesture is not delivered here.
                if (!resizing && !frame.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // Deltas are taken from the previous event, which is why lastX and lastY are
                    // updated after each step.
                    resize(x - lastX, y - lastY);
                } else {
                    move(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void move(float dx, float dy) {
        // Each delta is clamped to the room left on its side: a frame 300 from the image's left
        // edge dragged by -400 moves only -300.
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    private void resize(float dx, float dy) {
        final float minSize = cornerSize;
        // Left and top stay put; each side is held between minSize and the room to the image edge,
        // and minSize wins if the room is smaller.
        float w = Math.max(minSize, Math.min(imageRect.right - frame.left, frame.width() + dx));
        float h = Math.max(minSize, Math.min(imageRect.bottom - frame.top, frame.height() + dy));
        if (aspect > 0) {
            // The ratio holds: the side that allows less decides.
            if (w / h > aspect) {
                // With aspect 1, a width of 450 and a height of 380 become 380 by 380.
                w = h * aspect;
            } else {
                h = w / aspect;
            }
        }
        frame.right = frame.left + w;
        frame.bottom = frame.top + h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Darken what is cut away.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        // The top and bottom bands span the full width, while the side strips cover only the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
