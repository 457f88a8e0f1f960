/*
 * Fills in per-platform share content for an order result when the one-key share flow calls
 * onShare, picking the fields by platform name. Weibo gets the order's share title, share content
 * and share link joined into one text. Wechat and Moments get share type 4 with the link as url.
 * QQ and QZone get title, text and the link as title link, and QZone also gets the app name as
 * site. Any other platform keeps the params it arrived with.
 */
package com.cydavo.app.stock;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cydavo.R;

class OrderResultShareCallback implements ShareContentCustomizeCallback {

	final OrderResultActivity activity;

	OrderResultShareCallback(OrderResultActivity _this) {
		activity = _this;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams params) {
		String name = platform.getName();
		if (SinaWeibo.NAME.equals(name)) {
			// String.valueOf turns a null title into the text "null" instead of throwing; the
			// three parts are joined with no separator, so title "A" and content "B" give "AB"
			// followed by the link.
			params.text = new StringBuilder(String.valueOf(activity.order.shareTitle))
					.append(activity.order.shareContent)
					.append(activity.getString(R.string.share_http_address))
					.toString();
		} else if (Wechat.NAME.equals(name)) {
			// Each cast relies on the framework passing that platform's own ShareParams subclass;
			// any other type would throw ClassCastException here.
			Wechat.ShareParams shareParams = (Wechat.ShareParams) params;
			shareParams.shareType = 4;
			shareParams.title = activity.order.shareTitle;
			shareParams.text = activity.order.shareContent;
			shareParams.url = activity
					.getString(R.string.share_http_address);
		} else if (QQ.NAME.equals(name)) {
			QQ.ShareParams shareParams = (QQ.ShareParams) params;
			shareParams.title = activity.order.shareTitle;
			shareParams.text = activity.order.shareContent;
			shareParams.titleUrl = activity
					.getString(R.string.share_http_address);
		} else if (QZone.NAME.equals(name)) {
			QZone.ShareParams shareParams = (QZone.ShareParams) params;
			shareParams.site = activity.getString(R.string.app_name);
			shareParams.siteUrl = activity
					.getString(R.string.share_http_address);
			shareParams.title = activity.order.shareTitle;
			shareParams.text = activity.order.shareContent;
			shareParams.titleUrl = activity
					.getString(R.string.share_http_address);
		} else if (WechatMoments.NAME.equals(name)) {
			WechatMoments.ShareParams shareParams = (WechatMoments.ShareParams) params;
			// Moments gets title and content merged into the title alone, with no separate text
			// set.
			shareParams.title = new StringBuilder(String.valueOf(activity.order.shareTitle)).append(activity.order.shareContent).toString();
			shareParams.shareType = 4;
			shareParams.url = activity
					.getString(R.string.share_http_address);
		}
	}
}
