/*
 * Shows a trader's page in a web view with an account-opening action. The action and the page load
 * both happen only when the intent carries a trader. Back presses are intercepted for one fixed
 * URL, compared ignoring case.
 */
package com.cydavo.app.user.realtrade;

import android.os.Bundle;

import com.cydavo.R;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.utils.Navigator;

public class RealTradeWebActivity extends WebViewActivity {
	
	TraderInfo trader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trader = (TraderInfo) Navigator.getSerializableExtra(getIntent(), "trader");
		if(trader != null){
			setRightAction(getString(R.string.establish_account), new OpenAccountClickListener(this));
			loadUrl(trader.url);
		}
	}

	@Override
	protected boolean shouldInterceptBack(String url) {
		return "https://trade.hx168.com.cn/m/index.html".equalsIgnoreCase(url);
	}
	
}
