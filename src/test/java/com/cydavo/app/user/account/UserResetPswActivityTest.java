/*
 * Follows "forgot password" from the login screen under Robolectric. The number typed on the login
 * screen is carried to UserResetPswActivity, the code is requested and the number confirmed in a
 * dialog, and the code is read from the SMS the shadow SmsManager recorded. The new password and
 * the code are then submitted. The test checks the reset request, the logged-in user and the saved
 * country id; it logs out itself because the class has no setup method.
 */
package com.cydavo.app.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/**
 * "Forgot password" from the login screen: the number is checked with the server, an SMS code is
 * sent to it, and the new password is set with that code, which logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserResetPswActivityTest {

    private static final String PHONE = "13800138000";

    /**
     * The rule answers from the apidata/user/reset resources and records each request.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/reset");

    /**
     * Advances the main looper's clock so delayed messages within that time run.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void resetsThePasswordWithTheCodeSentBySms() throws Exception {
        LoginUserManager.getInstance().logout(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openLogin(from);
        UserLoginActivity login = Robolectric
                .buildActivity(UserLoginActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        ((EditText) login.findViewById(R.id.et_user_phoneNum)).setText(PHONE);
        // The reset link starts the reset screen, whose intent is read back and used to build it.
        login.findViewById(R.id.tv_reset_psw).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();

        UserResetPswActivity reset = Robolectric.buildActivity(UserResetPswActivity.class, intent)
                .setup().get();
        // The reset screen is pre-filled with the number typed on the login screen.
        assertEquals(PHONE, ((EditText) reset.findViewById(R.id.et_user_phoneNum)).getText().toString());
        // Asks for a code; the number is confirmed in a dialog once the server replies.
        reset.findViewById(R.id.btn_resend).performClick();
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_md_confirm_tv).performClick();
        // Lets the delayed SMS send run before its parameters are read.
        idleFor(1);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertNotNull(sms);
        assertEquals("+86" + PHONE, sms.getDestinationAddress());
        // Keeps only the digits of the message as the code.
        String code = sms.getText().replaceAll("\\D", "");

        // Lets the reset click through the click guard that follows the earlier click.
        ClickGuards.allowNextClick(reset);
        ((EditText) reset.findViewById(R.id.et_user_password)).setText("newpass66");
        ((EditText) reset.findViewById(R.id.et_user_verification)).setText(code);
        reset.findViewById(R.id.btn_user_reset).performClick();
        // Logged in with the new password, the user goes on to the main screen.
        ApiServerRule.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertTrue(LoginUserManager.getInstance().isLoggedIn());

        ApiServer.Request sent = api.lastRequest("user/password/reset/v3");
        assertEquals(PHONE, sent.param("phone"));
        // The new password is sent as the uppercase hex MD5 of its UTF-8 bytes.
        assertEquals(md5("newpass66").toUpperCase(), sent.param("password"));
        // The reset also logs in, with uid 1001 from the server's reply.
        assertEquals(1001, LoginUserManager.getInstance().getLoginUser().uid);
        // The test never sets a country, so "42" is stored by the reset flow from the server's
        // replies.
        assertEquals("42", AppPrefs.getPrefs().getCurrentCountryId());
    }

    /**
     * BigInteger(1, d) keeps the digest positive, and %032x pads it to 32 hex digits, keeping
     * leading zeros.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
