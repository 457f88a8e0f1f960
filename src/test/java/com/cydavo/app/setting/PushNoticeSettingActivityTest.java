/*
 * Opens the push settings from the settings screen and waits until the stub server's stored switch
 * states are shown. It then flips switches and presses 完成, then checks the parameters posted to
 * user/config/attention. Turning every item on also turns on the master switch. The settings must
 * have loaded before any switch is clicked, so each method first waits on a switch that the server
 * reports as on.
 */
package com.cydavo.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The push settings, opened from the settings screen's item, show the switches the server keeps,
 * and "完成" sends the switches as they are set back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeSettingActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/settings");

    /**
     * Each setting item contains its own SwitchButton with id status_sb, so the item's id selects
     * which switch is returned.
     */
    private static SwitchButton switchOf(View screen, int itemId) {
        return (SwitchButton) screen.findViewById(itemId).findViewById(R.id.status_sb);
    }

    @Test
    public void switchedSettingsAreSentToTheServer() {
        TestLogin.logIn(1001);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The push item of the settings screen must start PushNoticeSettingActivity; its intent is
        // used to build the screen.
        settings.findViewById(R.id.setting_item_push_notice).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PushNoticeSettingActivity.class.getName(), intent.getComponent().getClassName());

        final PushNoticeSettingActivity push = Robolectric
                .buildActivity(PushNoticeSettingActivity.class, intent).setup().get();
        final View screen = push.getWindow().getDecorView();
        // followed_notice is on in the server's reply, so seeing it checked shows that the loaded
        // states have been applied.
        ApiServerRule.waitFor(() -> switchOf(screen, R.id.followed_notice).isChecked());
        assertFalse(switchOf(screen, R.id.start_trade_notice).isChecked());

        switchOf(screen, R.id.start_trade_notice).performClick();
        assertTrue(switchOf(screen, R.id.start_trade_notice).isChecked());
        // Every item on now, so the master switch follows.
        assertTrue(switchOf(screen, R.id.turn_on_all).isChecked());
        // Turning delegate_success_notice off is what makes order_done go out as "0".
        switchOf(screen, R.id.delegate_success_notice).performClick();
        assertTrue(push.findViewById(R.id.title_bar_right_tv).isShown());
        push.findViewById(R.id.title_bar_right_tv).performClick();
        // The screen finishes once the post is done, which is when the request can be read.
        ApiServerRule.waitFor(() -> push.isFinishing());

        ApiServer.Request sent = api.lastRequest("user/config/attention");
        // start_trade_notice was turned on and is sent as market_open; follow_push and
        // focus_trade_push stay at "1", as loaded.
        assertEquals("1", sent.param("market_open"));
        assertEquals("0", sent.param("order_done"));
        assertEquals("1", sent.param("follow_push"));
        assertEquals("1", sent.param("focus_trade_push"));
    }

    @Test
    public void theBlogSwitchTurnedOnIsSentOn() {
        TestLogin.logIn(1001);
        // Built with no intent, unlike the first method, since the screen needs no extras.
        final PushNoticeSettingActivity push = Robolectric.buildActivity(PushNoticeSettingActivity.class)
                .setup().get();
        final View screen = push.getWindow().getDecorView();
        ApiServerRule.waitFor(() -> switchOf(screen, R.id.followed_notice).isChecked());
        assertFalse(switchOf(screen, R.id.blog_notice).isChecked());

        switchOf(screen, R.id.blog_notice).performClick();
        push.findViewById(R.id.title_bar_right_tv).performClick();
        ApiServerRule.waitFor(() -> push.isFinishing());
        assertEquals("1", api.lastRequest("user/config/attention").param("blog_push"));
    }
}
