/*
 * Drives the reward task screen under Robolectric, backed by ApiServerRule set up with the reward
 * data folder. Each test logs in as user 1001, builds the activity and waits until the network
 * results reach the views. It then checks what the screen sent with lastRequest, along with the
 * dialogs, toasts and activities it started. The first test lists and claims tasks. The second
 * follows a purchase from the buy dialog, through PaymentActivity, to the toast.
 */
package com.cydavo.app.user.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.TaskInfo;
import com.cydavo.app.user.InviteFriendsActivity;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.testutil.ApiServerRule;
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

import java.time.Duration;

/**
 * The reward tasks, opened from the practice tab (a plain Intent), list the user's coins and
 * tasks; a task ready to claim is claimed with the server, one in progress opens its screen; a
 * coin purchase ends with the payment's answer (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTaskActivityTest {

    /**
     * Each test reads its own requests back through this rule's lastRequest, keyed by path.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsuser/reward");

    @Test
    public void tasksAreListedAndAReadyOneIsClaimed() {
        TestLogin.logIn(1001);

        final RewardTaskActivity tasks = Robolectric.buildActivity(RewardTaskActivity.class).setup().get();
        final ListView list = (ListView) tasks.findViewById(R.id.list);
        // A ListView's adapter counts its header and footer views too, so they are taken off to
        // leave the two task rows.
        ApiServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("1001", api.lastRequest("/middleware/api/reward/tasklist").param("uid"));
        assertEquals("我的金币 : 350", ((TextView) tasks.findViewById(R.id.my_coins_tv)).getText().toString());
        // The first task row sits right after the headers, so adapter positions start here.
        int first = list.getHeaderViewsCount();
        assertEquals("每日签到", ((TaskInfo) list.getAdapter().getItem(first)).title);

        // Robolectric lays out no list rows by itself; populateItems creates the child views so
        // getChildAt can reach the row buttons.
        shadowOf(list).populateItems();
        Button claim = (Button) list.getChildAt(first).findViewById(R.id.action_btn);
        claim.performClick();
        // The claim result is shown in a MaterialAlertDialog, so once it appears the gettask
        // request has been answered.
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialAlertDialog);
        assertEquals("sign", api.lastRequest("/middleware/api/reward/gettask").param("task_id"));
        assertEquals("领取成功，获得10金币",
                ((MaterialAlertDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // This moves the main looper's clock forward 100 ms so work posted with a delay after the
        // claim runs. The rows are then rebuilt, because the list may have changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).populateItems();
        // The second row is a task in progress, and its button opens that task's screen for a
        // result rather than claiming.
        list.getChildAt(first + 1).findViewById(R.id.action_btn).performClick();
        assertEquals(InviteFriendsActivity.class.getName(),
                shadowOf(tasks).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aCoinPurchaseEndsWithThePaymentsFailure() {
        TestLogin.logIn(1001);
        RewardTaskActivity tasks = Robolectric.buildActivity(RewardTaskActivity.class).setup().get();
        // Picking dialog item 0 chooses the coin package; the order request is expected to carry
        // the coin2000 ware id.
        ScreenTests.waitForText(tasks, "立即购买").performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(tasks);
        // The payment screen starts only after the order request answers, so the test waits for it
        // before reading the request.
        ApiServerRule.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("com.cydavo.coin2000", api.lastRequest("/middleware/api/PlaceOrder").param("waresId"));

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // PaymentActivity is built from the exact intent the screen started. Its result code and
        // data are then fed back with receiveResult, the same path as onActivityResult.
        ShadowActivity payment = shadowOf(Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get());
        shadow.receiveResult(started.intent, payment.getResultCode(), payment.getResultIntent());
        // startsWith leaves room for text appended after the pay_failed string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(tasks.getString(R.string.pay_failed)));
    }
}
