/*
 * Stand-in for the sign-in and share SDK's local account store (cn.sharesdk.framework). It keeps
 * the account that the stand-in's sign-in made for one platform in the app's preferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PlatformDb {

    private static final SecureRandom random = new SecureRandom();

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("userId", "");
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    String getUserName() {
        return prefs.getString("userName", "");
    }

    boolean isValid() {
        return getUserId().length() > 0 && getToken().length() > 0;
    }

    /** makes a new account for this device: a user id, a token and a nickname */
    void authorize(String label) {
        // Gives a random 16-hex-digit id and a 32-hex-digit token made on the device, not ones
        // issued by the platform.
        String userId = hex(8);
        prefs.edit().putString("userId", userId).putString("token", hex(16))
                .putString("userName", label + "用户" + userId.substring(0, 4)).commit();
    }

    void removeAccount() {
        prefs.edit().clear().commit();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
