package com.cydavo.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash signs a user who logged in with a phone number before in again, with the number and
 * the session cookie the last login kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/user/login");

    @Test
    public void splashLogsTheLastPhoneUserInAgain() {
        UserSession session = new UserSession();
        UserProfile2 me = new UserProfile2();
        me.uid = 1001;
        me.phone = "13800138000";
        me.countryCode = "86";
        session.setLoginUser(me);
        session.setOk(true);
        // The saved user's phone number and country code come back as openId and country_code in
        // the sign-in request.
        LoginUserManager.getInstance().saveLoginState(RuntimeEnvironment.getApplication(), session, 1);
        // The splash has to send this cookie back unchanged in the cookie header.
        AppPrefs.getPrefs().setLoginCookie("sid=abc123;");
        AppPrefs.getPrefs().setLaunchGuidePage(1); // the start guide was seen then
        // As after a restart: the user is stored but this process has not logged in yet.
        LoginUserManager.getInstance().setLoggedIn(false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on once the login is done.
        ApiServerRule.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // This checks that the splash actually signed the user in, not just that it moved on.
        assertTrue(LoginUserManager.getInstance().isLoggedIn());

        ApiServer.Request sent = api.lastRequest("user/signin/v3");
        // Type 1 is the phone-number login, with the number itself as openId.
        assertEquals("1", sent.param("type"));
        assertEquals("13800138000", sent.param("openId"));
        assertEquals("86", sent.param("country_code"));
        assertEquals("sid=abc123;", sent.headers.get("cookie"));
    }
}
