package com.cydavo.app.utils;

import android.content.Context;

import com.cydavo.app.entry.UserProfile3;

/**
 * Opens a user's page under the name the live screen uses; the route is Navigator's.
 */
public class ProfileHelper extends Navigator {

    public static void openProfile(Context context, UserProfile3 user) {
        // Passes straight to Navigator.openUserProfile with the same context and user.
        openUserProfile(context, user);
    }
}
