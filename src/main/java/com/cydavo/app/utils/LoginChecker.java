package com.cydavo.app.utils;

import android.app.Activity;

import com.cydavo.app.user.LoginUserManager;

/**
 * Utility class for checking login status.
 */
public class LoginChecker {

    /**
     * Check whether user is logged in, and show error message if not.
     */
    public static boolean requireLogin(Activity context) {
        boolean loggedIn = true;
        if (!isLoggedIn()) {
            loggedIn = false;
            ToastUtils.showLoginRequired(context);
        }
        return loggedIn;
    }

    /**
     * Only check login status.
     */
    public static boolean isLoggedIn() {
        // Logged in means the login user manager holds a user id.
        return LoginUserManager.getInstance().hasUserId();
    }
}
