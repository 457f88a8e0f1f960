/*
 * Robolectric screen tests that follow the stock detail's trade and holding entries through to the
 * screens they open, plus a pending order opened from the simulated holdings. The ApiServerRule
 * built on apidata/jobsscreens answers each request and records it, so a test can read the last
 * request to a path, or get null if none was made. Each test opens a screen and waits with
 * ApiServerRule.waitFor until a loaded value shows. It then clicks on and checks both the next
 * screen and the parameters posted. openRealHolding is the shared way into the real holding for
 * the two tests that work on its trades.
 */
package com.cydavo.app.stock;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static com.cydavo.app.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.mine.SimulateTradeHoldActivity;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The trading and holding screens the stock detail opens (its sell button and the order result,
 * its simulated and real holding rows with the real-trade editor, its finance tables), and a
 * pending order opened from the simulated holdings: each loads from the API stand-in and does its
 * job.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTradeScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    /**
     * Runs before each test, so every screen opens as a signed-in user; the hold record's request
     * path below carries user 1001.
     */
    @Before
    public void logIn() {
        ScreenTests.logIn();
    }

    @Test
    public void aSellOrderIsCheckedPostedAndItsResultShown() {
        StockDetailActivity detail = DetailScreen.open();
        detail.findViewById(R.id.detail_sell_btn).performClick();
        // started takes the Intent the detail started for SellActivity, and open builds the screen
        // from it, so the test follows the app's own navigation.
        SellActivity sell = open(SellActivity.class, started(detail, SellActivity.class));
        // Once the available text shows, the trade_v341 answer has been applied, and by then the
        // price field is filled too.
        ApiServerRule.waitFor(() -> "500/800".equals(text(sell, R.id.stock_trade_available_num_tv)));
        // A sell starts at buy 1.
        assertEquals("10.55", text(sell, R.id.stock_trade_price_edt));
        // That loading request marks this screen as a sell with buyorsell=1.
        assertEquals("1", api.lastRequest("stock/accounts/trade_v341").param("buyorsell"));

        EditText num = (EditText) sell.findViewById(R.id.stock_trade_num_edt);
        num.setText("300");
        sell.findViewById(R.id.stock_trade_btn).performClick();
        // The trade button opens a confirm dialog, the latest one shown; pressing its 确认卖出 button
        // sends the order and starts the result screen, so both are checked only after that click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "确认卖出").performClick();

        Intent result = started(sell, OrderResultActivity.class);
        ApiServer.Request order = api.lastRequest("stock/sh600000/sell_v340");
        assertEquals("10.55", order.param("price"));
        assertEquals("300", order.param("volume"));
        assertEquals("c0", order.param("cuid"));

        OrderResultActivity shown = open(OrderResultActivity.class, result);
        assertEquals("浦发银行(sh600000)", text(shown, R.id.order_result_namesymbol));
        assertEquals("卖出", text(shown, R.id.order_result_operate));
        assertEquals("300", text(shown, R.id.order_result_volume));
    }

    @Test
    public void theSimulatedHoldingShowsItsRecord() {
        StockDetailActivity detail = DetailScreen.open();
        detail.findViewById(R.id.stock_virtual_hold_layout).performClick();
        // 608 / 7840 = 0.077551, shown with a sign and two decimals as +7.76%, so this text
        // appears only once the record has loaded.
        HoldRecordActivity record = open(HoldRecordActivity.class, started(detail, HoldRecordActivity.class));
        // 608 earned on 7840 invested.
        ApiServerRule.waitFor(() -> "+7.76%".equals(text(record, R.id.hold_record_roi)));
        // The user's own account asks by user and holding.
        assertNotNull(api.lastRequest("user/1001/stock/hold/h9"));
        // The ListView wraps its adapter in a HeaderViewListAdapter because it has header or
        // footer views, so HoldRecordAdapter is reached through getWrappedAdapter.
        HoldRecordAdapter adapter = (HoldRecordAdapter) ((HeaderViewListAdapter)
                ((ListView) record.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
        // The position, then the trade history.
        assertEquals(2, adapter.getGroupCount());
        // Row 0 of group 1 is the first trade, built with no convertView and no parent, and its
        // volume is shown signed.
        View trade = adapter.getChildView(1, 0, null, null);
        assertEquals("+800", text(trade, R.id.hold_record_trade_volume));
    }

    /** Opens the real holding from the stock detail and waits for it: 300 bought, 100 sold. */
    private StockRealTradeDetailActivity openRealHolding() {
        StockDetailActivity detail = DetailScreen.open();
        detail.findViewById(R.id.stock_real_hold_layout).performClick();
        // The real holding is started for a result, so its Intent comes from the next
        // started-for-result entry rather than from started.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        StockRealTradeDetailActivity real = open(StockRealTradeDetailActivity.class, intent);
        // 200 is the 300 bought less the 100 sold; once it shows, the holding and its trade rows
        // are loaded for the caller.
        ApiServerRule.waitFor(() -> "200".equals(text(real, R.id.stock_hold_num_tv)));
        return real;
    }

    @Test
    public void theRealHoldingListsItsTradesAndAddsOne() {
        StockRealTradeDetailActivity real = openRealHolding();
        ViewGroup trades = (ViewGroup) real.findViewById(R.id.trade_detail_gv);
        assertEquals(2, trades.getChildCount());
        assertEquals("买入", text(trades.getChildAt(0), R.id.trade_type_tv));
        assertEquals("卖出", text(trades.getChildAt(1), R.id.trade_type_tv));
        assertEquals("2016-05-10", text(trades.getChildAt(0), R.id.date_tv));

        real.findViewById(R.id.add_trade_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(real).getNextStartedActivityForResult();
        // The add screen is started for a result, and the test pins its request code at 17.
        assertEquals(17, add.requestCode);
        AddStockRealTradeActivity adding = open(AddStockRealTradeActivity.class, add.intent);
        TextView save = (TextView) adding.findViewById(R.id.title_bar_right_tv);
        // A blank quantity is refused before anything is sent.
        save.performClick();
        assertEquals("股数不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(api.lastRequest("stock_real/sh600000/trade"));
        // The price takes at most four decimals: a fifth is dropped as it is typed.
        EditText price = (EditText) adding.findViewById(R.id.trade_price_et);
        price.setText("10.12345");
        assertEquals("小数点后最多4位", ShadowToast.getTextOfLatestToast());
        assertEquals("10.1234", price.getText().toString());
        ((EditText) adding.findViewById(R.id.trade_num_et)).setText("100");
        ((EditText) adding.findViewById(R.id.trade_rate_et)).setText("5");
        save.performClick();
        // Saving finishes the add screen, so isFinishing marks the point where the trade request
        // has gone out.
        ApiServerRule.waitFor(adding::isFinishing);
        ApiServer.Request sent = api.lastRequest("stock_real/sh600000/trade");
        assertEquals("10.1234", sent.param("price"));
        assertEquals("100", sent.param("volume"));
        assertEquals("0", sent.param("buy_or_sell"));
        // The typed rate 5 goes out as 5.0, so it passes through a floating-point value on the
        // way; buy_or_sell stays 0 because the test never changes the side.
        assertEquals("5.0", sent.param("poundage"));
    }

    @Test
    public void aRealTradeDeletedInEditModeIsDeletedOnTheServer() {
        StockRealTradeDetailActivity real = openRealHolding();
        // The title bar's right text puts the trade list into edit mode, which gives the rows
        // their delete icon.
        real.findViewById(R.id.title_bar_right_tv).performClick();
        ViewGroup trades = (ViewGroup) real.findViewById(R.id.trade_detail_gv);
        // The buy of 300 (trade 31) goes.
        trades.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        // The row count falling from 2 to 1 shows the delete finished, and the call must then be
        // found under trade 31's path.
        ApiServerRule.waitFor(() -> trades.getChildCount() == 1);
        assertNotNull(api.lastRequest("stock_real/31/delete"));
    }

    @Test
    public void theFinanceTableOpensTheCompanyReport() {
        StockDetailActivity detail = DetailScreen.open();
        SwipeViewPager info = (SwipeViewPager) detail.findViewById(R.id.stock_company_info_vp);
        // Page 2 of the company info pager holds the finance tables, which load separately, hence
        // the wait for 利润表.
        info.setCurrentItem(2);
        ApiServerRule.waitFor(() -> withText(info, "利润表") != null);
        ((View) withText(info, "利润表").getParent().getParent()).performClick();
        Intent intent = started(detail, CompanyDebtyActivity.class);
        // The report screen learns which table to show from ac_type; 0 is the fallback here, so
        // reading 1 shows the extra was set.
        assertEquals(1, intent.getIntExtra("ac_type", 0));
        Activity report = open(CompanyDebtyActivity.class, intent);
        waitForText(report, "营业收入");
        assertNotNull(waitForText(report, "1465.5"));
        assertEquals("2015-12-31", text(report, R.id.report_date_tv));
    }

    @Test
    public void aPendingOrderOpensFromTheHoldingsAndIsCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulateTradeHoldActivity.class);
        Activity holdings = open(SimulateTradeHoldActivity.class, intent);
        final View root = ScreenTests.root(holdings);
        // The list exists only after the screen has loaded, so the wait checks the list and its
        // adapter together and never reads the adapter of a null list.
        ApiServerRule.waitFor(() -> ScreenTests.find(root, NormalLoadMoreListView.class) != null
                && ScreenTests.find(root, NormalLoadMoreListView.class).getAdapter() != null);
        ListView list = ScreenTests.find(root, NormalLoadMoreListView.class);
        BaseExpandableAdapter adapter = (BaseExpandableAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // The pending orders come first.
        View row = adapter.getChildView(0, 0, null, list);
        assertEquals("招商银行", text(row, R.id.stock_item_name_tv));
        row.findViewById(R.id.stock_item).performClick();

        CommissionOrderActivity order = open(CommissionOrderActivity.class,
                started(holdings, CommissionOrderActivity.class));
        assertEquals("招商银行(sh600036)", text(order, R.id.order_result_namesymbol));
        assertEquals("买入", text(order, R.id.order_result_operate));
        assertEquals("200", text(order, R.id.order_result_volume));
        // Its owner may cancel it.
        TextView cancel = (TextView) order.findViewById(R.id.order_result_share);
        assertEquals("撤单", cancel.getText().toString());
        // Cancelling posts the order's id 7003, shows a success toast and closes the order screen.
        cancel.performClick();
        ApiServerRule.waitFor(order::isFinishing);
        assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7003", api.lastRequest("user/order/7003/cancel_v340").param("id"));
    }
}
