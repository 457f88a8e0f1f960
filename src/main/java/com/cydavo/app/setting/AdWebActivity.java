/*
 * A web page screen with swipe-back turned off. Both the back key and closeActivity run the normal
 * handling first and then call goMain.
 */
package com.cydavo.app.setting;

import android.os.Bundle;

public class AdWebActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goMain();
    }

    @Override
    public void closeActivity() {
        super.closeActivity();
        goMain();
    }

}
