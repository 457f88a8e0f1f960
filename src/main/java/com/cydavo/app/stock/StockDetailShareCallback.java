/*
 * Adjusts the stock detail share params per platform when the one-key share flow calls onShare. QQ
 * has its text, title and title link cleared. Wechat and Moments get share type 2 with the url
 * cleared, and Wechat also gets the stock share string plus the share link as text. QZone gets the
 * activity's share text plus the share link, with the site url resource as both title link and
 * site link. Any other platform is left as it came in.
 */
package com.cydavo.app.stock;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cydavo.R;

class StockDetailShareCallback implements ShareContentCustomizeCallback {

	final StockDetailActivity activity;

	StockDetailShareCallback(StockDetailActivity _this) {
		activity = _this;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams params) {
		String name = platform.getName();
		String stockShareText = activity.getString(R.string.stock_detail_share);
		if (QQ.NAME.equals(name)) {
			QQ.ShareParams shareParams = (QQ.ShareParams) params;
			// Clearing all three leaves QQ with none of the title, text or link that reached this
			// callback.
			shareParams.text = null;
			shareParams.title = null;
			shareParams.titleUrl = null;
		} else if (Wechat.NAME.equals(name)) {
			Wechat.ShareParams shareParams = (Wechat.ShareParams) params;
			shareParams.shareType = 2;
			shareParams.text = new StringBuilder(String.valueOf(stockShareText))
					.append(activity.getString(R.string.share_http_address))
					.toString();
			shareParams.url = null;
		} else if (WechatMoments.NAME.equals(name)) {
			WechatMoments.ShareParams shareParams = (WechatMoments.ShareParams) params;
			shareParams.shareType = 2;
			shareParams.url = null;
		} else if (QZone.NAME.equals(platform.getName())) {
			QZone.ShareParams shareParams = (QZone.ShareParams) params;
			String.format(
					activity.getString(R.string.stock_detail_share_weibo),
					activity.stock.name);
			String site = activity.getString(R.string.site_url);
			// String.valueOf keeps a null shareText from throwing; it becomes the text "null"
			// ahead of the link.
			shareParams.text = new StringBuilder(String.valueOf(activity.shareText))
					.append(activity.getString(R.string.share_http_address))
					.toString();
			shareParams.titleUrl = site;
			shareParams.siteUrl = site;
		}
	}
}
