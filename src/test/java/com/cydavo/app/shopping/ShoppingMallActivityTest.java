/*
 * Follows a purchase in the mall from product list to payment result. A product click opens a
 * pay-type dialog, and choosing the first option posts PlaceOrder to the middleware base. The
 * reply's charge is handed to the payment screen through a for-result intent, and that screen's
 * result is fed back to the mall, which shows a failure toast. The second method points every API
 * base at a second stub server so that refreshData picks up its longer product list. findList
 * walks the view tree, since neither method looks up the list by id.
 */
package com.cydavo.app.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.setting.SettingActivity;
import com.cydavo.app.views.ListDialog;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;
import com.cydavo.testutil.TestLogin;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The mall, opened from the settings screen, lists the products the server offers; buying one
 * places an order and hands its charge to the payment screen, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingMallActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/shop");

    @Test
    public void aPurchaseIsRefusedAsUnpaid() {
        TestLogin.logIn(1001);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_item_virtual_mall).performClick();
        final ShoppingMallActivity mall = Robolectric
                .buildActivity(ShoppingMallActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        final ListView products = findList(mall);
        // The list counts as loaded once it holds more than one row, the group header plus at
        // least one product.
        ApiServerRule.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 1);

        ClickGuards.allowNextClick();
        // Row 0 is the group's header, row 1 its one product.
        products.performItemClick(null, 1 + products.getHeaderViewsCount(), 0);
        ListDialog payTypes = (ListDialog) ShadowDialog.getLatestDialog();
        ListView options = (ListView) payTypes.findViewById(R.id.dialog_list);
        options.performItemClick(null, 0, 0); // 微信支付
        ShadowActivity shadowMall = shadowOf(mall);
        // The payment screen starts only after the order reply arrives, so this waits; the peek
        // leaves the intent queued for the read below.
        ApiServerRule.waitFor(() -> shadowMall.peekNextStartedActivityForResult() != null);

        // The PlaceOrder path goes through the middleware base, not the api base.
        ApiServer.Request order = api.lastRequest("/middleware/api/PlaceOrder");
        // The first pay option, 微信支付, is sent as payType "wx".
        assertEquals("wx", order.param("payType"));
        assertEquals("com.cydavo.fund100k", order.param("waresId"));
        assertEquals("1001", order.param("uid"));

        ShadowActivity.IntentForResult started = shadowMall.getNextStartedActivityForResult();
        assertEquals("com.cydavo.wxapi.WXPayEntryActivity", started.intent.getComponent().getClassName());
        // The charge from the order reply reaches the payment screen as this extra.
        assertEquals("ch_test_0001",
                started.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));

        Activity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // Under this setup the payment screen finishes at once with its own result code and
        // intent.
        assertTrue(payment.isFinishing());
        // Feeding that result back to the mall produces the toast checked below: the pay_failed
        // text, which mentions "unpaid".
        shadowMall.receiveResult(started.intent, shadowOf(payment).getResultCode(),
                shadowOf(payment).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mall.getString(R.string.pay_failed)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unpaid"));
    }

    @Test
    public void aRefreshShowsTheProductsItBrought() throws Exception {
        TestLogin.logIn(1001);
        ShoppingMallActivity mall = Robolectric.buildActivity(ShoppingMallActivity.class).setup().get();
        final ListView products = findList(mall);
        ApiServerRule.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 1);
        // The count before the refresh; the new product is in an existing group, so exactly one
        // row is added, with no new header.
        final int before = products.getAdapter().getCount();

        // The server now offers one more product in the same group.
        ApiServer newer = new ApiServer(new File(getClass().getClassLoader().getResource("apidata/user/shop2").toURI()));
        // Port 0 lets the server take any free port; url() then builds addresses on that port.
        newer.start(0);
        try {
            String base = newer.url("api/");
            // Four api bases, two middleware bases and the game base are all redirected, so every
            // request from the refresh reaches the new server.
            ApiServerRule.setBases(base, base, base, base, newer.url("middleware/"), newer.url("middleware/"),
                    newer.url("game/"));
            mall.refreshData();
            ApiServerRule.waitFor(() -> products.getAdapter().getCount() == before + 1);
        } finally {
            // Stopped in finally so the server is shut down even when the wait fails.
            newer.stop();
        }
    }

    private static ListView findList(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first ListView met, or null when the tree has none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
