/*
 * Walks registration across two screens under Robolectric. firstStep opens UserRegisterActivity
 * through Navigator.openRegister, submits the number, confirms the dialog and returns the intent
 * for UserRegisterSubmitActivity. lastSmsCode takes the code from the SMS the shadow SmsManager
 * recorded, and secondStep builds the submit screen from that intent and submits code and
 * password. The tests check that a full signup logs the user in, and that a wrong code or a short
 * password sends no signup request.
 */
package com.cydavo.app.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserFillInInfoActivity;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Registration as the program opens it (Navigator.openRegister): the phone number is checked with
 * the server, an SMS code is sent to it, and the second step registers with that code and a
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    /**
     * The same number is typed in the first step, expected as the SMS destination with "+86", and
     * expected in the signup request.
     */
    private static final String PHONE = "13900139000";

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/register");

    @Before
    public void loggedOut() {
        // Clears the singleton's user so the isLoggedIn checks start from false.
        LoginUserManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Advances the main looper's clock so messages posted with delays within that time are run.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the first step up to the start of the second one and returns its Intent. */
    private Intent firstStep() {
        // A plain activity launches the register screen, so the test uses the intent Navigator
        // builds.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRegister(from);
        UserRegisterActivity register = Robolectric
                .buildActivity(UserRegisterActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        ((EditText) register.findViewById(R.id.et_user_register_phoneNum)).setText(PHONE);
        // Starts the number check with the server; the dialog below appears only after it replies.
        register.findViewById(R.id.btn_user_register_nextStep).performClick();

        // The server says the number is new; the country rules come back and the number is
        // confirmed in a dialog before the code is sent.
        ApiServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The number check is a user/signin/v3 request with is_bind "0".
        assertEquals("0", api.lastRequest("user/signin/v3").param("is_bind"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the number sends the SMS code and moves on to the second step.
        confirm.findViewById(R.id.dlg_md_confirm_tv).performClick();

        ApiServerRule.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        // The next step must be the submit screen, with the number carried in the "phone" extra.
        assertEquals(UserRegisterSubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        return next;
    }

    /**
     * Fails the test if no SMS was sent or it went to another number, then keeps only the digits
     * of its text; "Code: 4821." gives "4821".
     */
    private static String lastSmsCode(String toNumber) {
        ShadowSmsManager.TextSmsParams params =
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertNotNull(params);
        assertEquals(toNumber, params.getDestinationAddress());
        return params.getText().replaceAll("\\D", "");
    }

    /**
     * Builds a fresh submit screen from the intent each time it is called, fills both fields and
     * clicks register.
     */
    private static UserRegisterSubmitActivity secondStep(Intent intent, String code, String password) {
        UserRegisterSubmitActivity submit = Robolectric
                .buildActivity(UserRegisterSubmitActivity.class, intent).setup().get();
        ((EditText) submit.findViewById(R.id.et_user_register_verification)).setText(code);
        ((EditText) submit.findViewById(R.id.et_user_register_password)).setText(password);
        submit.findViewById(R.id.btn_user_register).performClick();
        return submit;
    }

    @Test
    public void registersWithTheCodeSentBySms() {
        Intent next = firstStep();
        // The SMS goes to the number with the "+86" prefix.
        String code = lastSmsCode("+86" + PHONE);

        UserRegisterSubmitActivity submit = secondStep(next, code, "secret88");
        // A new user goes on to fill in the profile once registered.
        ApiServerRule.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // A newly registered user is sent to UserFillInInfoActivity.
        assertEquals(UserFillInInfoActivity.class.getName(),
                shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

        ApiServer.Request sent = api.lastRequest("user/signup/v3");
        assertEquals(PHONE, sent.param("phone"));
        assertEquals("86", sent.param("country_code"));
        assertTrue(LoginUserManager.getInstance().isLoggedIn());
        // The uid 2002 comes from the server's signup reply.
        assertEquals(2002, LoginUserManager.getInstance().getLoginUser().uid);
    }

    @Test
    public void aWrongCodeOrAShortPasswordRegistersNothing() throws Exception {
        Intent next = firstStep();
        String code = lastSmsCode("+86" + PHONE);
        // Picks a code that cannot equal the one sent: "0000", or "1111" when the sent code is
        // "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";

        // The five-character password is refused with the length toast even though the code is
        // right.
        UserRegisterSubmitActivity submit = secondStep(next, code, "12345");
        assertEquals(submit.getString(R.string.user_account_input_psw_length),
                ShadowToast.getTextOfLatestToast());

        // Lets this click through the guard that drops a click made soon after the previous one.
        ClickGuards.allowNextClick(submit);
        ((EditText) submit.findViewById(R.id.et_user_register_verification)).setText(wrong);
        ((EditText) submit.findViewById(R.id.et_user_register_password)).setText("secret88");
        submit.findViewById(R.id.btn_user_register).performClick();
        // The wrong-code toast appears only after the looper has run for a second.
        idleFor(1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // lastRequest returns null here because no signup call was made; both checks stop the flow
        // before the server is asked.
        assertNull(api.lastRequest("user/signup/v3"));
        assertFalse(LoginUserManager.getInstance().isLoggedIn());
    }
}
