/*
 * Tests which item WheelView reports as selected after setSelection, after slow drags, and with
 * scroll cycling switched off and on. setUp fills the wheel with eight age strings and forces
 * every row to 40 px. It sizes the wheel to five rows and records each onItemSelected position in
 * picked and each view tag in pickedTags. Inside the listener it also asserts that the tag is that
 * view's child index. drag() sends 5 px moves 500 ms apart, so there is no fling, and then idles a
 * second for the wheel to settle. The tests read the last entries of both lists.
 */
package com.cydavo.android.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Row height in pixels. The wheel is ROW * 5 = 200 px tall, so five rows show and the middle
     * one is the third.
     */
    private static final int ROW = 40;
    private static final String[] AGES = {"18岁", "19岁", "20岁", "21岁", "22岁", "23岁", "24岁", "25岁"};

    private Activity activity;
    private WheelView wheel;
    /**
     * picked and pickedTags are appended together in the listener, so the same index refers to the
     * same callback in both lists.
     */
    private final List<Integer> picked = new ArrayList<Integer>();
    private final List<String> pickedTags = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity);
        wheel.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, AGES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Each row gets a fixed height of ROW through TosGallery.LayoutParams, so a drag
                // of n * ROW pixels shifts the wheel by exactly n rows.
                v.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
                return v;
            }
        });
        wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
                pickedTags.add(view.getTag().toString());
                // The tag is the child index, as the app's wheel listeners read it.
                assertSame(view, parent.getChildAt(Integer.parseInt(view.getTag().toString())));
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
            }
        });
        FrameLayout root = new FrameLayout(activity);
        // 200 px wide and five rows tall.
        root.addView(wheel, new FrameLayout.LayoutParams(200, ROW * 5));
        activity.setContentView(root);
        // Lets layout and the initial selection callback run; the first test expects position 0
        // already recorded.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Moves go down for a larger toY and up otherwise.
        float step = toY > fromY ? 5 : -5;
        // The loop condition follows the direction: drag(150, 70) sends moves at y = 145, 140, …
        // 70, which is 16 moves.
        for (float y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
            t += 500; // slow: no fling
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
        // After the UP, the wheel settles onto a row and reports the selection.
        idle();
    }

    private String selectedText() {
        // simple_list_item_1 rows are TextViews, so the selected row can be read as text.
        return ((TextView) wheel.getSelectedView()).getText().toString();
    }

    @Test
    public void theMiddleRowIsPickedAndDraggingPicksTheRowThatComesToTheMiddle() {
        assertEquals(Integer.valueOf(0), picked.get(picked.size() - 1));
        assertEquals("18岁", selectedText());
        // The items go round: 24岁 and 25岁 are shown above, so the middle row is child 2.
        assertEquals("2", pickedTags.get(picked.size() - 1));

        // Jumps to index 3 directly; after idling, the callback reports 3 and the middle row is
        // still child 2.
        wheel.setSelection(3, false);
        idle();
        assertEquals(Integer.valueOf(3), picked.get(picked.size() - 1));
        assertEquals("21岁", selectedText());
        assertEquals("2", pickedTags.get(picked.size() - 1));

        // Up by two rows: the item two below comes to the middle.
        drag(150, 150 - 2 * ROW);
        // Content pulled up by 80 px moves two rows, so the selection goes from 3 to 3 + 2 = 5.
        assertEquals(5, wheel.getSelectedItemPosition());
        assertEquals("23岁", selectedText());
        assertEquals(Integer.valueOf(5), picked.get(picked.size() - 1));
    }

    @Test
    public void withoutScrollCycleTheEndsStopTheWheelAndWithItTheItemsGoRound() {
        // With cycling off, no items wrap above the first, so after idling the selected row is
        // child 0 (tag "0").
        wheel.setScrollCycle(false);
        idle();
        assertEquals("0", wheel.getSelectedView().getTag());
        // Dragging down three rows has nothing above item 0 to bring in, so the selection stays at
        // 0.
        drag(50, 50 + 3 * ROW);
        assertEquals(0, wheel.getSelectedItemPosition());
        assertEquals("18岁", selectedText());

        wheel.setScrollCycle(true);
        idle();
        // With cycling on, one row down brings in the item above 0, which wraps round to the last
        // one, index 7.
        drag(50, 50 + ROW);
        assertEquals(AGES.length - 1, wheel.getSelectedItemPosition());
        assertEquals("25岁", selectedText());
    }
}
