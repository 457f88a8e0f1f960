/*
 * Drives the add, sell, edit and today's-trade screens of the real-trade note under Robolectric,
 * with an API rule that answers from recorded data. Each form test builds its screen from an
 * Intent factory on BaseRealTradeHoldStockActivity, fills the form, presses save and waits until
 * the screen finishes. It then reads back the parameters of the last request sent to an endpoint.
 * The add and sell tests also check the balance posted to the remainder endpoint, which the screen
 * works out from the balance passed in its Intent.
 */
package com.cydavo.app.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.NoteStock;
import com.cydavo.app.search.SearchStockActivity;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The real-trade note: adding a holding sends the searched stock, its cost and amount, and with
 * "sync" on lowers the available balance by cost x amount; selling sends the amount left and
 * raises the balance by what was sold, and cannot sell more than is held; editing sends the new
 * cost and amount, and its delete leads to selling; today's trades list the orders.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTradeHoldStockTest {

    /**
     * Answers from the data under apidata/social and records every request, so lastRequest can
     * read back what a screen posted; JUnit builds a new test instance, and with it a new rule,
     * for each test.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    /** 300 shares of 浦发银行 at a cost of 10.5. */
    private static NoteStock heldStock() {
        // A new object on each call, so a screen that changes it cannot affect another test; hid
        // h1 is the id the edit requests must send back.
        NoteStock held = new NoteStock();
        held.hid = "h1";
        held.symbol = "sh600000";
        held.name = "浦发银行";
        held.cost = 10.5;
        held.holdAmount = 300;
        return held;
    }

    @Test
    public void addingAHoldingSendsItAndLowersTheBalance() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Starts the add screen with a balance of 10000, the figure the remainder check at the end
        // subtracts from.
        Intent intent = BaseRealTradeHoldStockActivity.createAddIntent(from, 10000d);
        final RealTradeAddStockActivity add = Robolectric.buildActivity(RealTradeAddStockActivity.class, intent)
                .setup().get();
        ShadowActivity shadow = shadowOf(add);

        add.findViewById(R.id.search_stock_tv).performClick();
        // The stock field opens the search screen for a result; the request is kept so that result
        // can be routed back to the add screen below.
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        final SearchStockActivity search = ScreenTests.open(SearchStockActivity.class, selector.intent);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("银行");
        // Moves the main looper half a second on, so work the typing queued runs before the wait
        // for results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView list = (ListView) search.findViewById(R.id.search_result_listview);
        // Waits until the result list holds more than two rows, which shows the search answer has
        // arrived.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Lets the click guard pass the next click, so the item click below is handled.
        ClickGuards.allowNextClick();
        // Clicks the first data row; the position skips any header views, and that row must be the
        // stock with symbol sh600000.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Delivers the search screen's result code and Intent to the add screen, as the framework
        // would when the search screen finishes.
        shadow.receiveResult(selector.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("浦发银行", ScreenTests.text(add, R.id.search_stock_tv));

        ((EditText) add.findViewById(R.id.cost_et)).setText("10.5");
        ((EditText) add.findViewById(R.id.hold_amount_et)).setText("100");
        ((CheckBox) add.findViewById(R.id.sync_decreasing_cb)).setChecked(true);
        add.findViewById(R.id.save_btn).performClick();
        // Saving sends the requests and then finishes the screen, so once isFinishing is true the
        // requests can be read.
        ApiServerRule.waitFor(add::isFinishing);

        assertEquals("sh600000", api.lastRequest("stock_note/hold/add").param("symbol"));
        assertEquals("100", api.lastRequest("stock_note/hold/add").param("volume"));
        assertEquals("10.5", api.lastRequest("stock_note/hold/add").param("price"));
        // With sync on, the balance is 10000 − 10.5 × 100 = 10000 − 1050 = 8950, sent as the
        // double's text 8950.0.
        assertEquals("8950.0", api.lastRequest("stock_note/point_remainder").param("point_remainder"));
    }

    @Test
    public void sellingSendsWhatIsLeftAndRaisesTheBalance() {
        NoteStock held = heldStock();
        Activity from = Robolectric.setupActivity(Activity.class);
        // Sells from the holding of 300 at 10.5, with a balance of 8950, the result of the add
        // test's sum.
        Intent intent = BaseRealTradeHoldStockActivity.createSellIntent(from, held, 8950d);
        final RealTradeSellStockActivity sell = Robolectric.buildActivity(RealTradeSellStockActivity.class, intent)
                .setup().get();

        EditText amount = (EditText) sell.findViewById(R.id.hold_amount_et);
        amount.setText("500");
        // Typing 500 is pulled back to the 300 held, so more than is held cannot be sold.
        assertEquals("300", amount.getText().toString());
        amount.setText("100");
        ((CheckBox) sell.findViewById(R.id.sync_decreasing_cb)).setChecked(true);
        sell.findViewById(R.id.save_btn).performClick();
        ApiServerRule.waitFor(sell::isFinishing);

        assertEquals("h1", api.lastRequest("stock_note/hold/edit").param("hid"));
        // A sale is sent as an edit of holding h1 with what is left: 300 − 100 = 200, at the
        // unchanged cost of 10.5.
        assertEquals("200", api.lastRequest("stock_note/hold/edit").param("volume"));
        assertEquals("10.5", api.lastRequest("stock_note/hold/edit").param("price"));
        // Selling 100 at a cost of 10.5 gives back 1050: 8950 + 1050 = 10000.0.
        assertEquals("10000.0", api.lastRequest("stock_note/point_remainder").param("point_remainder"));
    }

    @Test
    public void editingAHoldingSendsItsNewCostAndAmountAndDeleteLeadsToSelling() {
        NoteStock held = heldStock();
        // Nothing in the program builds the edit Intent (the note list that would is not in this
        // version): opened by its Intent.
        Activity from = Robolectric.setupActivity(Activity.class);
        Intent intent = BaseRealTradeHoldStockActivity.createEditIntent(from, held, 8950d);
        final RealTradeEditStockActivity edit = Robolectric.buildActivity(RealTradeEditStockActivity.class, intent)
                .setup().get();
        // The form opens already filled with the held stock's cost and amount.
        assertEquals("10.5", ((EditText) edit.findViewById(R.id.cost_et)).getText().toString());
        assertEquals("300", ((EditText) edit.findViewById(R.id.hold_amount_et)).getText().toString());

        // Delete starts the sell screen and hands it the same holding under the note_stock extra.
        edit.findViewById(R.id.del_btn).performClick();
        Intent sell = shadowOf(edit).getNextStartedActivity();
        assertEquals(RealTradeSellStockActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("h1", ((NoteStock) sell.getSerializableExtra("note_stock")).hid);

        // A second screen is built from the same Intent for the save path, apart from the first
        // screen's delete flow.
        final RealTradeEditStockActivity again = Robolectric.buildActivity(RealTradeEditStockActivity.class, intent)
                .setup().get();
        ((EditText) again.findViewById(R.id.cost_et)).setText("11.2");
        ((EditText) again.findViewById(R.id.hold_amount_et)).setText("400");
        again.findViewById(R.id.save_btn).performClick();
        ApiServerRule.waitFor(again::isFinishing);
        // The edit sends the typed cost and amount as they are, under the holding's own hid.
        assertEquals("h1", api.lastRequest("stock_note/hold/edit").param("hid"));
        assertEquals("400", api.lastRequest("stock_note/hold/edit").param("volume"));
        assertEquals("11.2", api.lastRequest("stock_note/hold/edit").param("price"));
    }

    @Test
    public void todaysTradeListsTheOrdersAndReloadsAfterATrade() {
        // Nothing in the program opens today's trades: opened by its Intent.
        Activity from = Robolectric.setupActivity(Activity.class);
        final TodayTradeActivity today = Robolectric.buildActivity(TodayTradeActivity.class,
                new Intent(from, TodayTradeActivity.class)).setup().get();
        final ListView list = ScreenTests.find(today.getWindow().getDecorView(), ListView.class);
        // More than three rows are needed, since the checks below read rows up to first + 4.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        int first = list.getHeaderViewsCount();
        // Section titles and stocks share one list: the pending title with its one stock, then the
        // completed title, whose second stock sits at first + 4.
        assertEquals("委托交易(1)", ScreenTests.text(list.getAdapter().getView(first, null, list), R.id.trade_title_tv));
        assertEquals("浦发银行", ScreenTests.text(list.getAdapter().getView(first + 1, null, list), R.id.stock_name_tv));
        assertEquals("完成交易(2)", ScreenTests.text(list.getAdapter().getView(first + 2, null, list), R.id.trade_title_tv));
        assertEquals("万科A", ScreenTests.text(list.getAdapter().getView(first + 4, null, list), R.id.stock_name_tv));

        // Counts the today_trade requests made so far, so the wait below can tell that the
        // broadcast caused a new one.
        long before = api.server().getRequests().stream().filter(r -> r.path.endsWith("stock_note/today_trade")).count();
        // The sell-stock local broadcast makes the screen load again, which the rising request
        // count shows.
        LocalBroadcastManager.getInstance(today).sendBroadcast(new Intent("com.cydavo.action.sell_stock"));
        ApiServerRule.waitFor(() -> api.server().getRequests().stream()
                .filter(r -> r.path.endsWith("stock_note/today_trade")).count() > before);
    }
}
