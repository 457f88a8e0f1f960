/*
 * Checks InfoDetailActivity against the social canned data, then tests the related-stocks row
 * StockTextView on its own. relatedStocks builds the row with a given count, width and padding,
 * then measures and lays it out at that width. tap sends a down and an up at an x position. Each
 * test then checks whether the host activity started a stock screen, and which one.
 */
package com.cydavo.app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.news.CommentRequest;
import com.cydavo.app.views.text.StockTextView;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A news item opened from the news list ("info-id") shows its author, its comments and their
 * count.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void showsTheNewsWithItsComments() {
        // The detail screen is keyed only by the info-id string; n5 selects the canned news item.
        Intent intent = new Intent().putExtra("info-id", "n5");
        final InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        final TextView total = (TextView) detail.findViewById(R.id.total_reviews_tv);
        // Polling the total text instead of sleeping waits exactly as long as the comments reply
        // takes.
        ApiServerRule.waitFor(() -> "共3条".equals(total.getText().toString()));

        assertEquals("财经早报", ((TextView) detail.findViewById(R.id.author_name_tv)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.reviews_num_tv)).getText().toString());
        android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.loadmore_lv);
        // The header shows 3 while the list holds 2 comment rows; headers and footers are
        // subtracted so that only comment rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The related stocks, four in a row, measured at the given width. */
    private static StockTextView relatedStocks(Activity activity, int count, int width, int paddingLeft, int paddingRight) {
        // The view has no parent, so measure and layout are called by hand to give it the size its
        // tap mapping depends on.
        StockTextView view = new StockTextView(activity, null);
        CommentRequest[] stocks = new CommentRequest[count];
        for (int i = 0; i < stocks.length; i++) {
            stocks[i] = new CommentRequest();
            // Symbols end in the index, so SH600001 marks the second stock.
            stocks[i].symbol = "SH60000" + i;
            stocks[i].name = "股票" + i;
        }
        view.setItems(stocks);
        view.setPadding(paddingLeft, 0, paddingRight, 0);
        // The width is exact and the height unspecified, so the view picks its own height for its
        // rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    private static void tap(View view, float x) {
        // A y of 1 keeps the touch in the first row; a down followed by an up at the same x forms
        // the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void aTapOnARelatedStockOpensThatStock() {
        // Worked: 420 minus 20 + 20 of padding leaves 380, four columns of 95; x 162 is 142 past
        // the left padding, and 142 / 95 gives column 1, the second stock.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Columns of 95 px after 20 px of padding: 162 is the middle of the second.
        tap(relatedStocks(activity, 4, 420, 20, 20), 162);
        // The started intent carries the chosen stock as a serializable CommentRequest under
        // stock.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("SH600001", ((CommentRequest) opened.getSerializableExtra("stock")).symbol);
    }

    @Test
    public void aTapInTheLeftPaddingOfTheRelatedStocksOpensNothing() {
        // 410 minus 150 + 10 leaves 250, about 62 per column; x 20 lies 130 left of the content,
        // so it falls in no column.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Columns of 62 px after 150 px of padding: 20 is two columns left of the first.
        tap(relatedStocks(activity, 4, 410, 150, 10), 20);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTapInTheRightPaddingOfTheRelatedStocksOpensNothing() {
        // 410 minus 10 + 150 leaves 250 for four columns; x 300 is 290 past the left padding,
        // beyond the 250 of content, even though eight stocks fill two rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Columns of 62 px after 10 px of padding: 300 is right of the fourth, in the first row.
        tap(relatedStocks(activity, 8, 410, 10, 150), 300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPressOnARelatedStockThatTheListTakesToScrollOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StockTextView view = relatedStocks(activity, 4, 420, 20, 20);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 162, 1, 0));
        // A cancel in place of an up is what a child gets when a parent list takes over the
        // gesture to scroll, so the press alone must open nothing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 162, 1, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
