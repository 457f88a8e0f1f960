/*
 * Logs in user 1001 with isMoneyAllot false, so Navigator.ensureLoggedIn shows the reminder
 * dialog, whose button starts FundAllocateActivity with type 1. The screen queries the free cash,
 * and each market's seek bar then allows the whole amount. Typed amounts are capped at what is
 * left, and confirm is refused until all of it is split. The submit request uses the same path as
 * the query, so a second ApiServer answers it from fund-submit; setBases points the app at it, and
 * it is stopped in finally.
 */
package com.cydavo.app.user.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.cydavo.R;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A user whose money is not yet allocated is sent from the reminder dialog to the allocation
 * screen, which takes the free cash split over the three markets only when all of it is split.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAllocateActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/fund");

    @Test
    public void allTheFreeCashIsSplitOverTheMarkets() throws Exception {
        UserProfile2 me = TestLogin.logIn(1001);
        // With the flag false, ensureLoggedIn returns false even for a logged-in user and shows
        // the reminder dialog.
        me.isMoneyAllot = false;

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(Navigator.ensureLoggedIn(from));
        ShadowDialog.getLatestDialog().findViewById(R.id.allocate_btn).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Type 1 is carried to the screen and sent with the query.
        assertEquals(1, intent.getIntExtra("type", 0));
        final FundAllocateActivity screen = Robolectric.buildActivity(FundAllocateActivity.class, intent)
                .setup().get();
        // Each market may take up to all the free cash.
        ApiServerRule.waitLettingTimeRun(() -> ((SeekBar) screen.findViewById(R.id.cn_market).findViewById(R.id.seek_bar)).getMax() == 100000);
        assertEquals("1", api.lastRequest("user/1001/point/alloc").param("type"));

        EditText cn = money(screen, R.id.cn_market);
        EditText hk = money(screen, R.id.hk_market);
        EditText us = money(screen, R.id.us_market);
        // 30000 of the 100000 free.
        cn.setText("30000");
        // More than what is left is cut down to it.
        hk.setText("90000");
        // 90000 is more than the 70000 left after 30000, so the field is rewritten to 70000.
        assertEquals("70000", hk.getText().toString());
        // 30000 + 50000 = 80000, so 20000 remains unsplit.
        hk.setText("50000");
        screen.findViewById(R.id.alloc_confirm_btn).performClick();
        assertEquals(screen.getString(R.string.allocate_fund_not_complete), ShadowToast.getTextOfLatestToast());
        // A null here shows that no confirm dialog opened.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));

        // 30000 + 50000 + 20000 = 100000, all the free cash, so confirm now opens the dialog.
        us.setText("20000");
        screen.findViewById(R.id.alloc_confirm_btn).performClick();
        ApiServer submit = new ApiServer(new File(
                getClass().getClassLoader().getResource("apidata/jobsuser/fund-submit").toURI()));
        // Port 0 lets the system choose a free port; url builds addresses on it.
        submit.start(0);
        try {
            // The allocation goes to the same path as the query, so it is answered from its own folder.
            String base = submit.url("api/");
            // Every base the app uses is pointed at the submit server before the confirm click.
            ApiServerRule.setBases(base, base, base, base, submit.url("middleware/"),
                    submit.url("middleware/"), submit.url("game/"));
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
            // Polls while letting looper time pass, until the screen finishes after the reply.
            ApiServerRule.waitLettingTimeRun(() -> screen.isFinishing());
            // The recorded path includes the "/api/" prefix of the base.
            ApiServer.Request sent = submit.lastRequest("/api/user/1001/point/alloc");
            assertEquals("1", sent.param("type"));
            // Amounts are compared as numbers, so "30000" and "30000.0" both pass.
            assertEquals(30000.0, Double.parseDouble(sent.param("money_cn")), 0);
            assertEquals(50000.0, Double.parseDouble(sent.param("money_hk")), 0);
            assertEquals(20000.0, Double.parseDouble(sent.param("money_us")), 0);
        } finally {
            // Stopped even when an assertion fails, so the server does not outlive the test.
            submit.stop();
        }
        assertEquals(screen.getString(R.string.allocate_success), ShadowToast.getTextOfLatestToast());
        // A successful allocation sets the flag on the logged-in user.
        assertTrue(LoginUserManager.getInstance().getLoginUser().isMoneyAllot);
    }

    /**
     * Each market row holds its own money_input_et, found inside the row's view.
     */
    private static EditText money(Activity screen, int marketId) {
        return (EditText) screen.findViewById(marketId).findViewById(R.id.money_input_et);
    }
}
