/*
 * Opens the share panel when the detail screen's share control is clicked, then sets its content:
 * a stock share title, the activity's share text followed by the share link, and the screenshot
 * path.
 */
package com.cydavo.app.stock;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.ShareHelper;
import com.cydavo.app.utils.UiHelper;

class StockDetailShareClickListener implements View.OnClickListener {

	final StockDetailActivity activity;
	private final ShareHelper shareHelper;

	StockDetailShareClickListener(StockDetailActivity _this,
			ShareHelper shareHelper1) {
		activity = _this;
		shareHelper = shareHelper1;
	}

	@Override
	public void onClick(View v) {
		shareHelper.show();
		String shareText = new StringBuilder(String.valueOf(activity.shareText))
				.append(activity.getString(R.string.share_http_address))
				.toString();
		shareHelper.setShareContent(
				UiHelper.getString3(R.string.share_stock_title),
				shareText,
				activity.screenshotPath);
	}
}
