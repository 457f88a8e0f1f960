/*
 * Checks the holders statistic reached from the stock detail screen. The click starts
 * StockStatActivity with stat_type 3. The list loads from stock/sh600000/hold with sort 1, and the
 * title button reads 总收益. A click on that button reloads with sort 2 and the label changes to
 * 登录时间, so the label and the sort parameter move together.
 */
package com.cydavo.app.stock.statlist;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.stock.DetailScreen;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail screen's "持仓" statistic opens the list of users who hold the stock; the title button
 * switches its order between total gain and login time.
 */
@RunWith(RobolectricTestRunner.class)
public class StockStatActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void theHoldersListShowsAndSwitchesItsOrder() {
        ScreenTests.logIn();
        StockDetailActivity detail = DetailScreen.open();
        detail.findViewById(R.id.stock_statistic_hold_layout).performClick();
        Intent intent = started(detail, StockStatActivity.class);
        // The default here is 0, so a missing extra fails the check instead of passing by chance.
        assertEquals(3, intent.getIntExtra("stat_type", 0));

        StockStatActivity holders = open(StockStatActivity.class, intent);
        waitForText(holders, "老王");
        waitForText(holders, "小李");
        waitForText(holders, "持有的用户");
        assertEquals("1", api.lastRequest("stock/sh600000/hold").param("sort"));
        assertEquals("总收益", text(holders, R.id.title_bar_right_tv));

        holders.findViewById(R.id.title_bar_right_tv).performClick();
        // The label change is what the test waits on; the following lastRequest must then return
        // the reload, which is why its sort is 2 and not 1.
        ApiServerRule.waitFor(() -> "登录时间".equals(text(holders, R.id.title_bar_right_tv)));
        assertEquals("2", api.lastRequest("stock/sh600000/hold").param("sort"));
    }
}
