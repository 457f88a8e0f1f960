package com.cydavo.app.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A limit keeps the start of the track disabled: the track begins after the limit's share of it.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitSeekBarTest {

    @Test
    public void aLimitMovesTheTrackStartByItsShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitSeekBar bar = new LimitSeekBar(activity, null);
        int left = bar.getPaddingLeft();
        int right = bar.getPaddingRight();
        bar.setMax(80);
        bar.setLimit(20);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200 + left + right, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 20 of 100 of a 200 px track.
        assertEquals(left + 40, bar.getPaddingLeft());
    }
}
