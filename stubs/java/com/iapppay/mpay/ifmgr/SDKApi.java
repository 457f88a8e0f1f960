/*
 * Stand-in for the iapppay billing SDK (com.iapppay.mpay.ifmgr.SDKApi). There is no billing
 * service behind it: init only takes the app's settings, and nothing is ever paid.
 */
package com.iapppay.mpay.ifmgr;

import android.app.Activity;

public class SDKApi {

    public static void init(Activity activity, int screenType, String appId) {
    }
}
