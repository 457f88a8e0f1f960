/*
 * Robolectric tests drive a DragSortListView with made-up touch streams and check the backing list
 * after each gesture. setUp builds four rows of 300 by 50 px below a 20 px header, each split into
 * a remove view (x 0 to 50), a name (50 to 250) and a drag handle (250 to 300). Its drop and
 * remove listeners change the ArrayAdapter, which writes straight through to stocks. The tests aim
 * touches at those zones by x and rowY.
 */
package com.cydavo.android.dragsort.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    private static final int ROW = 50;
    private static final int HANDLE = 1001;
    private static final int REMOVE = 1002;

    private DragSortListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * A mutable copy, because the adapter's remove and insert change this list in place, and a
     * bare Arrays.asList list is fixed-size and would throw.
     */
    private final List<String> stocks = new ArrayList<String>(
            Arrays.asList("浦发银行", "招商银行", "平安银行", "万科A"));

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new DragSortListView(activity, null);
        // A header, as the watchlist has one: positions given to the listeners leave it out.
        View header = new View(activity);
        header.setLayoutParams(new android.widget.AbsListView.LayoutParams(100, 20));
        listView.addHeaderView(header);
        adapter = new ArrayAdapter<String>(activity, 0, stocks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setLayoutParams(new android.widget.AbsListView.LayoutParams(300, ROW));
                TextView remove = new TextView(parent.getContext());
                remove.setId(REMOVE);
                row.addView(remove, new LinearLayout.LayoutParams(50, ROW));
                TextView name = new TextView(parent.getContext());
                name.setText(getItem(position));
                row.addView(name, new LinearLayout.LayoutParams(200, ROW));
                TextView handle = new TextView(parent.getContext());
                handle.setId(HANDLE);
                row.addView(handle, new LinearLayout.LayoutParams(50, ROW));
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Only touches on the handle view start a drag, and in click-remove mode a tap on the
        // remove view removes its row.
        listView.getController().setDragHandleId(HANDLE);
        listView.getController().setClickRemoveId(REMOVE);
        listView.getController().setRemoveEnabled(true);
        listView.getController().setRemoveMode(DragSortListView.CLICK_REMOVE);
        // The same moves as the watchlist's listeners make on its adapter.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                String stock = adapter.getItem(from);
                adapter.remove(stock);
                adapter.insert(stock, to);
            }
        });
        listView.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                adapter.remove(adapter.getItem(which));
            }
        });
        listView.setDragEnabled(true);
        activity.setContentView(listView);
        // Running the queued main-looper work lays out the rows before any touch is sent, so the
        // positions from rowY land on real views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Moves go in 10 px steps, 20 ms apart, so the list sees a gradual drag; when fromY equals
        // toY the loop sends no moves and the gesture is a tap.
        float step = toY >= fromY ? 10 : -10;
        for (float y = fromY; step > 0 ? y < toY : y > toY; y += step) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, y + step, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle of data row i, below the 20 px header. */
    private static float rowY(int i) {
        // Example: rowY(2) = 20 + 100 + 25 = 145.
        return 20 + i * ROW + ROW / 2f;
    }

    @Test
    public void draggingARowByItsHandleReordersTheRowsThroughTheListener() {
        // x 275 is on the handle; dragging row 0 to the middle of row 2 makes the listener get
        // drop(0, 2), which removes the first stock and inserts it at index 2.
        touch(275, rowY(0), rowY(2));
        assertEquals(Arrays.asList("招商银行", "平安银行", "浦发银行", "万科A"), stocks);

        // Row 3 up to row 0 gives drop(3, 0), which moves the last stock to the front.
        touch(275, rowY(3), rowY(0));
        assertEquals(Arrays.asList("万科A", "招商银行", "平安银行", "浦发银行"), stocks);
    }

    @Test
    public void aDragOffTheHandleMovesNothingAndAClickOnRemoveRemovesTheRow() {
        // x 150 is over the name and not the handle, so no drag starts and the order stays.
        touch(150, rowY(0), rowY(2));
        assertEquals(Arrays.asList("浦发银行", "招商银行", "平安银行", "万科A"), stocks);

        // x 25 hits the remove view of row 1 with no movement, so remove(1) drops 招商银行.
        touch(25, rowY(1), rowY(1));
        assertEquals(Arrays.asList("浦发银行", "平安银行", "万科A"), stocks);
    }

    @Test
    public void scrollingTheListFromARowsRemoveViewRemovesNothing() {
        // More rows below the first four, so an upward drag has content to scroll.
        for (int i = 0; i < 12; i++) {
            adapter.add("股票" + i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> before = new ArrayList<String>(stocks);

        // The gesture starts on the remove view of row 2 and moves up 100 px, so the list should
        // treat it as a scroll and not a click, and the list must stay as it was.
        touch(25, rowY(2), rowY(2) - 100);
        assertEquals(before, stocks);
    }
}
