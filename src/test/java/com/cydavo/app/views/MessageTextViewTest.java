/*
 * Robolectric test that lays a MessageTextView out at 100 by 40 with a count of 5, draws it on a
 * bitmap canvas and counts the red circles drawn.
 */
package com.cydavo.app.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A message count from 1 to 9 shows as a red round badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTextViewTest {

    @Test
    public void aCountShowsARedBadge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageTextView view = new MessageTextView(activity);
        activity.setContentView(view);
        view.setCount(5);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 40);
        final int[] badges = {0};
        // The canvas subclass sees every drawCircle call; a paint with full red and no green
        // counts as a badge, blue is not checked, and the circle is still drawn.
        view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (Color.red(paint.getColor()) == 255 && Color.green(paint.getColor()) == 0) {
                    badges[0]++;
                }
                super.drawCircle(cx, cy, radius, paint);
            }
        });
        // Exactly one such circle is drawn for the count.
        assertEquals(1, badges[0]);
    }
}
