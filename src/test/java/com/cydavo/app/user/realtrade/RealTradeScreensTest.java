/*
 * Covers real trading with a logged-in user 1001 and a local API server. The broker list loads one
 * broker, keeps it in CacheManager and opens the phone check from its row. The broker web page
 * loads the broker's url and offers an account. The phone check confirms the number, reads the SMS
 * code, marks the phone with the server and then opens the broker's sign-up page.
 */
package com.cydavo.app.user.realtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;
import com.cydavo.app.ScreenTests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Real trading: the broker list (opened from the mine tab when no broker is kept), the broker's
 * web page (opened for the kept broker), and the phone check that opens an account with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTradeScreensTest {

    /**
     * Typed in the phone check and expected in the mark request.
     */
    private static final String PHONE = "13900139000";

    /**
     * The rule answers from the apidata/jobsuser/realtrade resources and records each request.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/realtrade");

    @Before
    public void logIn() {
        // Every test runs as user 1001; the mark request's path and uid carry that id.
        TestLogin.logIn(1001);
    }

    /**
     * Built in the test rather than loaded; both pages are on the loopback address, and the tests
     * check only traderId, url and signupUrl.
     */
    private static TraderInfo broker() {
        TraderInfo trader = new TraderInfo();
        trader.traderId = "hx";
        trader.name = "华西证券";
        trader.url = "http://127.0.0.1/trade/hx/index.html";
        trader.signupUrl = "http://127.0.0.1/trade/hx/signup.html";
        return trader;
    }

    @Test
    public void brokersAreListedAndTheFirstIsKept() {
        // Built without an intent, since the screen takes no extras.
        ChooseTradersActivity choose = Robolectric.buildActivity(ChooseTradersActivity.class).setup().get();
        // Searches the window's views for a ListView.
        final ListView list = ScreenTests.find(choose.getWindow().getDecorView(), ListView.class);
        // Waits until exactly one broker row sits between the list's headers and footers.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        ApiServer.Request sent = api.lastRequest("trade/brokers/list");
        assertEquals("1", sent.param("page"));
        // Asks for the first page, 20 brokers per page.
        assertEquals("20", sent.param("pagesize"));
        // The mine tab opens the kept broker's page next time.
        assertEquals("hx", ((TraderInfo) CacheManager.loadObject(choose, "huaxi_trader")).traderId);

        // Makes the shadow lay out the rows, so getChildAt can return them.
        shadowOf(list).populateItems();
        // The first broker row comes right after the header views.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("华西证券", ((TextView) row.findViewById(R.id.sd_name_tv)).getText().toString());
        // The open-account button on the row starts the phone check for that broker.
        row.findViewById(R.id.establish_account_online_btn).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(RealTradeVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The broker is passed as a Serializable "trader" extra.
        assertEquals("hx", ((TraderInfo) next.getSerializableExtra("trader")).traderId);
    }

    @Test
    public void brokerPageLoadsAndOffersAnAccount() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRealTradeWeb(from, broker());
        RealTradeWebActivity web = Robolectric
                .buildActivity(RealTradeWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView page = ScreenTests.find(web.getWindow().getDecorView(), WebView.class);
        // The page loaded is the broker's url.
        assertEquals("http://127.0.0.1/trade/hx/index.html", shadowOf(page).getLastLoadedUrl());

        // The title bar's right text offers opening an account.
        TextView open = (TextView) web.findViewById(R.id.title_bar_right_tv);
        assertEquals(web.getString(R.string.establish_account), open.getText().toString());
        // The click starts the phone check.
        open.performClick();
        assertEquals(RealTradeVerificationActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVerifiedPhoneIsBoundToTheBroker() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openAccountOnline(from, broker());
        final RealTradeVerificationActivity check = Robolectric
                .buildActivity(RealTradeVerificationActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View phoneRow = check.findViewById(R.id.phone_input);
        View codeRow = check.findViewById(R.id.verification_input);
        ((EditText) phoneRow.findViewById(R.id.input_content_et)).setText(PHONE);
        // The action button in the code row asks for an SMS code to the typed number.
        codeRow.findViewById(R.id.action_btn).performClick();
        // The number is confirmed in a dialog before the code is sent.
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the number sends the code.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        // The SMS is sent asynchronously, so the test waits for it before reading its text.
        ApiServerRule.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        // Keeps only the digits of the message as the code.
        String code = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()
                .replaceAll("\\D", "");

        ((EditText) codeRow.findViewById(R.id.input_content_et)).setText(code);
        // Submits the code; a correct one leads to the mark request and the success dialog.
        check.findViewById(R.id.verification_btn).performClick();
        // Waits for both the recorded mark request and a dialog whose title is the success tip,
        // since the request and the dialog may not appear together.
        ApiServerRule.waitFor(() -> api.lastRequest("user/1001/account/create/mark/phone") != null
                && ShadowDialog.getLatestDialog() instanceof MaterialAlertDialog
                && check.getString(R.string.tips_after_phone_vertified_succeed).equals(
                        ((MaterialAlertDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        // The mark request's path carries the uid 1001 and names the broker by its traderId.
        ApiServer.Request sent = api.lastRequest("user/1001/account/create/mark/phone");
        assertEquals("hx", sent.param("trader_id"));
        assertEquals(PHONE, sent.param("phone"));
        assertEquals("1001", sent.param("uid"));

        // The broker's sign-up page opens next, and this screen closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        // The sign-up page is started with the broker's signupUrl in the "url" extra.
        assertEquals("http://127.0.0.1/trade/hx/signup.html",
                shadowOf(check).getNextStartedActivity().getStringExtra("url"));
        // The phone check screen closes once the sign-up page opens.
        assertTrue(check.isFinishing());
    }

}
