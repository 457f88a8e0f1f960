/*
 * Robolectric tests of the alert setting screen; both open it through openForUser1001, which logs
 * in user 1001 and passes the stock in the "stock" extra. One test waits for the name, sets a rise
 * limit and saves, then checks that only high_limit is posted and that the result carries the
 * limit as a float. The other types an over-long value into the same field to see it cut.
 */
package com.cydavo.app.stock.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.PriceLimit;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A price alert, set on the screen the detail screen opens ("stock" extra, as
 * StockDetailActivity.openAlertSettings builds it), is saved to the API and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAlertSettingActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/market");

    @Test
    public void aPriceAlertIsSaved() {
        final StockAlertSettingActivity setting = openForUser1001();
        final TextView name = (TextView) setting.findViewById(R.id.company_name_tv);
        ApiServerRule.waitFor(() -> "浦发银行".contentEquals(name.getText()));
        // The current price is shown next to the name before any limit is set.
        assertEquals("10.56", ((TextView) setting.findViewById(R.id.stock_price_tv)).getText().toString());

        View rise = setting.findViewById(R.id.rise_item);
        EditText riseValue = (EditText) rise.findViewById(R.id.value_et);
        // Focusing a value turns its alert on; then the value is typed.
        riseValue.requestFocus();
        riseValue.setText("11.5");
        assertTrue(((SwitchButton) rise.findViewById(R.id.switch_btn)).isChecked());
        // The title bar's right text saves the alert.
        setting.findViewById(R.id.title_bar_right_tv).performClick();

        // The screen finishes after saving, so this wait also covers the request.
        ApiServerRule.waitFor(setting::isFinishing);
        ApiServer.Request saved = api.lastRequest("stock/sh600000/attention");
        assertEquals("11.5", saved.param("high_limit"));
        // The fall limit was never touched, so the request has no low_limit parameter and param
        // returns null.
        assertEquals(null, saved.param("low_limit"));
        Intent result = shadowOf(setting).getResultIntent();
        // highLimit is a float, so it is compared with a tolerance of 1e-4.
        assertEquals(11.5f, ((PriceLimit) result.getSerializableExtra("stock")).highLimit, 1e-4);
    }

    @Test
    public void aMillionWithManyDecimalsIsCutToSixDigits() {
        StockAlertSettingActivity setting = openForUser1001();

        EditText riseValue = (EditText) setting.findViewById(R.id.rise_item).findViewById(R.id.value_et);
        riseValue.requestFocus();
        riseValue.setText("1234567.12345");
        // "1234567.12345" becomes "123456": the first six digits are kept, and the seventh digit,
        // the point and the decimals are dropped.
        assertEquals("123456", riseValue.getText().toString());
    }

    /** Opens the alert setting of 浦发银行 for the logged-in user 1001. */
    private static StockAlertSettingActivity openForUser1001() {
        // The login user must be set before the activity is built, because setup() runs its
        // creation at once.
        UserProfile2 user = new UserProfile2();
        user.uid = 1001;
        LoginUserManager.getInstance().setLoginUser(user);
        WatchlistStock stock = new WatchlistStock();
        stock.symbol = "sh600000";
        stock.name = "浦发银行";
        // The caller activity is only built, not set up, since it serves only as the context of
        // the intent.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), StockAlertSettingActivity.class);
        intent.putExtra("stock", stock);
        return Robolectric.buildActivity(StockAlertSettingActivity.class, intent).setup().get();
    }
}
