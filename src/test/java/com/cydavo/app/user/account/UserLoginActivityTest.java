/*
 * Drives the login screen under Robolectric against a local API server, opening it through the
 * same Navigator intent the app uses. Each test then checks the request the server recorded, the
 * LoginUserManager user and the values kept in AppPrefs. The tests cover phone and password login,
 * QQ sign-in through ShareSDK, field checks that refuse before any request, and a saved country id
 * that is no longer listed. Every test starts logged out, from a screen built in openLogin.
 */
package com.cydavo.app.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.ClickGuards;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The login screen, opened as the program opens it (Navigator.openLogin): phone and password
 * login, third-party sign-in, and the checks on its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /**
     * The rule answers requests from the apidata/user/login resources and records them, so
     * lastRequest can read back the parameters of the latest call to a path.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/login");

    /**
     * Set before each test by openLogin; the country test replaces it with a screen built after
     * the saved country is changed.
     */
    private UserLoginActivity login;

    @Before
    public void openLogin() {
        // LoginUserManager is a singleton, so logging out here keeps a login from an earlier test
        // from making isLoggedIn true.
        LoginUserManager.getInstance().logout(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openLogin(from);
        // The intent is read back from the shadow of the launching activity, so the screen gets
        // the same extras as when the app opens it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAndPasswordLoginStoresTheUser() throws Exception {
        // Typed with spaces; the request must carry "13800138000", so the screen strips them
        // before sending.
        type(R.id.et_user_phoneNum, "138 0013 8000");
        type(R.id.et_user_password, "secret88");
        // The request runs asynchronously, so the assertions below wait for the start of the next
        // screen first.
        login.findViewById(R.id.btn_user_login).performClick();

        // Logged in, the user goes on to the main screen.
        ApiServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Checked only after a screen start is seen, which happens once the server has replied.
        assertTrue(LoginUserManager.getInstance().isLoggedIn());

        ApiServer.Request sent = api.lastRequest("user/signin/v3");
        assertEquals("13800138000", sent.param("phone"));
        // The password never goes out as typed: it is sent as the uppercase hex MD5 of its UTF-8
        // bytes.
        assertEquals(md5("secret88").toUpperCase(), sent.param("password"));
        // No country is typed here; the screen sends "86".
        assertEquals("86", sent.param("country_code"));
        // The uid 1001 comes from the server's reply, not from the request.
        assertEquals(1001, LoginUserManager.getInstance().getLoginUser().uid);
        assertEquals("13800138000", AppPrefs.getPrefs().getLoginPhoneNum());
        // Login type 1 marks a phone login; the QQ test expects 3.
        assertEquals(1, AppPrefs.getPrefs().getLoginType());
        // The session cookie the server set is kept for the next requests.
        assertEquals("sid=abc123;", AppPrefs.getPrefs().getLoginCookie());
    }

    @Test
    public void qqSignInLogsInWithThePlatformAccount() {
        // The QQ view starts a QZone sign-in through ShareSDK; its stored user id and token are
        // read afterwards and must match the request.
        login.findViewById(R.id.v_qq_login).performClick();

        ApiServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(LoginUserManager.getInstance().isLoggedIn());

        ApiServer.Request sent = api.lastRequest("user/signin/v3");
        assertEquals("3", sent.param("type"));
        String openId = ShareSDK.getPlatform(login, QZone.NAME).getDb().getUserId();
        // Checked as non-empty so the equality below cannot pass on two empty values.
        assertFalse(openId.isEmpty());
        assertEquals(openId, sent.param("openId"));
        assertEquals(ShareSDK.getPlatform(login, QZone.NAME).getDb().getToken(), sent.param("token"));
        assertEquals(3, AppPrefs.getPrefs().getLoginType());
        // The QQ source data kept in the preferences has to contain the same open id that was
        // sent.
        assertTrue(AppPrefs.getPrefs().getQqLoginSourceData().contains(openId));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // A phone of only spaces counts as empty.
        type(R.id.et_user_phoneNum, "   ");
        type(R.id.et_user_password, "secret88");
        login.findViewById(R.id.btn_user_login).performClick();
        assertEquals(login.getString(R.string.user_account_input_phone_toast),
                ShadowToast.getTextOfLatestToast());

        // Lets the second click through the button's click guard, which would otherwise drop a
        // click made this soon after the first.
        ClickGuards.allowNextClick(login);
        type(R.id.et_user_phoneNum, "13800138000");
        // A password of one space is refused as well; its toast uses the password hint string.
        type(R.id.et_user_password, " ");
        login.findViewById(R.id.btn_user_login).performClick();
        assertEquals(login.getString(R.string.user_account_input_psw_hint),
                ShadowToast.getTextOfLatestToast());

        // Neither refused attempt reached the server, so both checks run before any request is
        // made.
        assertTrue(api.server().getRequests().isEmpty());
        assertFalse(LoginUserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aSavedCountryThatIsNoLongerListedShowsAnErrorOnLogin() {
        // Set before the screen is built, so a new login screen is opened below to read it.
        AppPrefs.getPrefs().setCurrentCountryId("999");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openLogin(from);
        login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        type(R.id.et_user_phoneNum, "13800138000");
        type(R.id.et_user_password, "secret88");
        login.findViewById(R.id.btn_user_login).performClick();

        // The failure toast comes only after the server has answered, so the test polls for it.
        ApiServerRule.waitFor(() -> login.getString(R.string.do_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUserManager.getInstance().isLoggedIn());
    }

    /**
     * BigInteger(1, d) reads the digest as a positive number, and %032x pads it to 32 hex digits;
     * a digest starting with byte 0x0f gives "0f…" rather than dropping the leading zero.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
