package com.cydavo.app.views.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewAttacherTest {

    private ImageView imageView;
    private PhotoViewAttacher attacher;
    private PhotoDoubleTapListener taps;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        imageView = new ImageView(activity);
        // A 200 x 100 picture in a 400 x 400 view: fitted, it fills the width, 200 high, centred.
        imageView.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout root = new FrameLayout(activity);
        root.addView(imageView, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        // The attacher is made after the view is in a window, and the idle lays it out at 400 x
        // 400 before the first rect is read.
        attacher = new PhotoViewAttacher(imageView);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is driven directly, with no gesture detector in between.
        taps = new PhotoDoubleTapListener(attacher);
    }

    /**
     * Only x and y of the event matter to the listener.
     */
    private static MotionEvent at(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
    }

    /**
     * Allows half a pixel either way for float rounding.
     */
    private void assertRect(float left, float top, float right, float bottom) {
        RectF rect = attacher.getDisplayRect();
        assertEquals(left, rect.left, 0.5f);
        assertEquals(top, rect.top, 0.5f);
        assertEquals(right, rect.right, 0.5f);
        assertEquals(bottom, rect.bottom, 0.5f);
    }

    @Test
    public void thePictureIsFittedAndADoubleTapStepsMediumMaximumAndBack() {
        assertRect(0, 100, 400, 300);
        assertEquals(1f, attacher.getScale(), 0.01f);

        taps.onDoubleTap(at(200, 200));
        // One second lets the zoom animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Double taps step 1 → 1.75 → 3 → 1.
        assertEquals(1.75f, attacher.getScale(), 0.01f);

        taps.onDoubleTap(at(200, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3f, attacher.getScale(), 0.01f);

        taps.onDoubleTap(at(200, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, attacher.getScale(), 0.01f);
        assertRect(0, 100, 400, 300);
    }

    @Test
    public void aDragNeverMovesThePictureOffItsEdges() {
        // Fitted, a drag moves nothing: the picture stays centred.
        attacher.onDrag(50, 50);
        assertRect(0, 100, 400, 300);

        attacher.setScale(3f, 200, 200, false);
        // Scaling ×3 about (200, 200): left 200 − 3·200 = −400, right 200 + 3·200 = 800, top 200 −
        // 3·100 = −100, bottom 200 + 3·100 = 500.
        assertRect(-400, -100, 800, 500);
        // A drag stops where an edge meets the view's edge. At left 0 the right edge is at 1200.
        attacher.onDrag(10000, 0);
        assertEquals(0, attacher.getDisplayRect().left, 0.5f);
        attacher.onDrag(-10000, -10000);
        assertEquals(400, attacher.getDisplayRect().right, 0.5f);
        assertEquals(400, attacher.getDisplayRect().bottom, 0.5f);
    }

    @Test
    public void aTapOnThePictureGivesItsFractionAndATapBesideItGoesToTheView() {
        final List<String> heard = new ArrayList<String>();
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                heard.add("photo " + x + " " + y);
            }
        });
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                heard.add("view " + x + " " + y);
            }
        });
        // The point (100, 150) is on the picture: x 100/400 = 0.25, y (150 − 100)/200 = 0.25. The
        // point (100, 350) is below the picture's bottom at 300, so the view hears the raw
        // coordinates.
        taps.onSingleTapConfirmed(at(100, 150));
        taps.onSingleTapConfirmed(at(100, 350));
        assertEquals("[photo 0.25 0.25, view 100.0 350.0]", heard.toString());
    }
}
