/*
 * Robolectric tests of the buy screen, each opened through openBuy, which calls Navigator.openBuy
 * for one stock and one competition account. The @Before logs in user 1001 and stores the fee
 * configuration that every fee number in the tests is derived from. withText searches a view tree
 * for a TextView, which the tests use to find dialog buttons and messages. One test posts a
 * 1000-share order through the confirmation dialog. The other checks the price limits, the maximum
 * quantity, the costs, the lot rule and the price step.
 */
package com.cydavo.app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ObjectFileStore;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.app.ScreenTests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying, opened as the program opens it (Navigator.openBuy): the order is checked, confirmed and
 * posted; and the checks on price, quantity and fees that the buy screen applies.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/market");

    @Before
    public void logIn() {
        UserProfile2 user = new UserProfile2();
        user.uid = 1001;
        user.nickname = "测试用户";
        user.isMoneyAllot = true;
        LoginUserManager.getInstance().setLoginUser(user);
        // Both the login user and the logged-in flag are set.
        LoginUserManager.getInstance().setLoggedIn(true);
        // The fees the app keeps under "pre_config": 0.03% commission, at least 5, 0.1% stamp tax.
        ObjectFileStore.saveObjectToFile(RuntimeEnvironment.getApplication(),
                "{\"PERCENT\":0.0003,\"LOWPOUND\":5,\"TAX\":0.001}", "pre_config");
    }

    /**
     * The intent is taken from a plain activity, so the buy screen gets exactly the extras
     * Navigator puts in. Tests read the screen only after it shows the symbol in upper case,
     * "SH600000".
     */
    private BuyActivity openBuy() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WatchlistStock stock = new WatchlistStock();
        stock.symbol = "sh600000";
        stock.name = "浦发银行";
        CompetitionInfo2 account = new CompetitionInfo2();
        account.competitionId = "2001";
        account.competitionName = "五月月赛";
        Navigator.openBuy(from, stock, account);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        final TextView symbol = (TextView) buy.findViewById(R.id.stock_trade_symbol_tv);
        ApiServerRule.waitFor(() -> "SH600000".contentEquals(symbol.getText()));
        return buy;
    }

    /**
     * Depth-first search, checking a parent before its children in child order; it returns the
     * first TextView whose characters equal text, or null if none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // A view that is neither a matching TextView nor a ViewGroup falls through to null.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBuyOrderIsCheckedAndPosted() {
        final BuyActivity buy = openBuy();
        ((EditText) buy.findViewById(R.id.stock_trade_num_edt)).setText("1000");
        buy.findViewById(R.id.stock_trade_btn).performClick();

        // getLatestDialog returns the most recently shown dialog, which here is the confirmation
        // raised by the buy click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        View confirmButton = withText(confirm.getWindow().getDecorView(), "确认买入");
        assertNotNull(confirmButton);
        confirmButton.performClick();

        // peekNextStartedActivity looks without consuming, so the getNextStartedActivity that
        // follows still finds the result screen.
        ApiServerRule.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        assertEquals(OrderResultActivity.class.getName(),
                shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        ApiServer.Request order = api.lastRequest("stock/sh600000/buy_v340");
        // The price is the starting sell-1 price and the volume is the typed quantity; cuid is the
        // competition id with a "c" in front, so "2001" becomes "c2001".
        assertEquals("10.56", order.param("price"));
        assertEquals("1000", order.param("volume"));
        assertEquals("c2001", order.param("cuid"));
        assertEquals("2001", order.param("competition_id"));
        assertEquals("1001", order.param("uid"));
    }

    @Test
    public void theChecksBoundPriceQuantityAndFees() {
        BuyActivity buy = openBuy();
        // The price starts at sell 1; the limit-up and limit-down prices are shown.
        assertEquals("10.56", ScreenTests.text(buy, R.id.stock_trade_price_edt));
        assertEquals("11.39", ScreenTests.text(buy, R.id.stock_trade_up_tv));
        assertEquals("9.32", ScreenTests.text(buy, R.id.stock_trade_down_tv));
        // 100000 of funds at 10.56 plus 0.03% commission buy 9466 shares, in lots of 100: 9400.
        assertEquals("9400", ScreenTests.text(buy, R.id.stock_trade_available_num_tv));

        EditText num = (EditText) buy.findViewById(R.id.stock_trade_num_edt);
        // Each setText updates the deal price shown below it.
        num.setText("1000");
        // 10560 plus the minimum commission of 5 (0.03% would be 3.17).
        assertEquals("¥ 10565.00", ScreenTests.text(buy, R.id.stock_trade_deal_price_tv));
        num.setText("2000");
        // 21120 plus 0.03% commission, 6.34.
        assertEquals("¥ 21126.34", ScreenTests.text(buy, R.id.stock_trade_deal_price_tv));

        // More than the funds buy is cut to the maximum.
        num.setText("20000");
        // 20000 shares at 10.56 would cost over 211200, more than the 100000 of funds, so the
        // field is rewritten to the 9400 shown as available.
        assertEquals("9400", num.getText().toString());

        // A volume that is not a whole lot is refused before anything is posted.
        num.setText("250");
        // With 250 shares the click raises an alert instead of the confirmation, and no buy
        // request is recorded.
        buy.findViewById(R.id.stock_trade_btn).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(withText(alert.getWindow().getDecorView(), "买入股数只能是100的倍数"));
        assertNull(api.lastRequest("stock/sh600000/buy_v340"));

        // The price steps by 0.01 and never below 0.
        buy.findViewById(R.id.stock_trade_price_increase_iv).performClick();
        // One increase from the starting 10.56 gives 10.57, still with two decimals.
        assertEquals("10.57", ScreenTests.text(buy, R.id.stock_trade_price_edt));
    }
}
