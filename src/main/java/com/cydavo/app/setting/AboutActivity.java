/*
 * Shows the about screen: a title bar with a back icon, a version label built from the app's
 * version name, and a disclaimer text that opens the statement through StatementClickListener.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseTitleActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.utils.Logger;

public class AboutActivity extends BaseTitleActivity {
    private TextView versionText;
    private TextView disclaimerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showLeftIcon();
        setTitleResId(R.string.about_stock_hero);
        versionText = (TextView) findViewById(R.id.about_version);
        disclaimerText = (TextView) findViewById(R.id.about_disclaimer);
        // The suffixes are appended in order, so a build with debug logging that is signed with
        // the debug key reads like 1.2.0_DEBUGING!_BETA.
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.getVersionName((Context) this));
        if (Logger.isDebug()) {
            sb.append("_DEBUGING!");
        }
        if(AppUtils.isDebugSigned(this)){
        	sb.append("_BETA");
        }
        versionText.setText(sb.toString());
        disclaimerText.setOnClickListener(new StatementClickListener(this));
    }
}
