package com.cydavo.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Logs a user in the way a phone login does (LoginUserManager.saveLoginState with login type 1),
 * for tests of screens that need a logged-in user.
 */
public final class TestLogin {

    private TestLogin() {
    }

    /**
     * Logs user uid in and idles the main looper past the push alias callback; returns the stored
     * user, whose other fields a test may still set.
     */
    public static UserProfile2 logIn(long uid) {
        UserSession session = new UserSession();
        UserProfile2 me = new UserProfile2();
        me.uid = uid;
        session.setLoginUser(me);
        session.setOk(true);
        LoginUserManager.getInstance().saveLoginState(RuntimeEnvironment.getApplication(), session, 1);
        // Advances the fake clock by 1 s, so the alias callback posted to the main looper has run
        // before the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return me;
    }
}
