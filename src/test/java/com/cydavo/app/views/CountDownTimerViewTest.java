/*
 * Runs CountDownTimerView on Robolectric's paused main looper and moves its clock forward by hand.
 * The text must count down once a second across a minute boundary, and the finish listener must
 * fire once at zero.
 */
package com.cydavo.app.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerViewTest {

    @Test
    public void countsDownAcrossMinutesAndTellsTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownTimerView view = new CountDownTimerView(activity);
        // A one-element array lets the anonymous listener change a counter that the test can read.
        final int[] finished = { 0 };
        view.setOnCountDownFinishListener(new CountDownTimerView.OnCountDownFinishListener() {
            @Override
            public void onCountDownFinished() {
                finished[0]++;
            }
        });
        // Hours, minutes and seconds are given as separate text parts.
        view.setTimeParts("00:01:02".split(":"));
        assertEquals("00:01:02", view.getText().toString());

        // 62 − 3 = 59 seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("00:00:59", view.getText().toString());
        assertEquals(0, finished[0]);

        // 63 more seconds runs one second past zero. The text still stops at 00:00:00, and the
        // listener has fired only once.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("00:00:00", view.getText().toString());
        assertEquals(1, finished[0]);
    }
}
