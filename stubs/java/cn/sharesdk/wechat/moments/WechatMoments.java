/*
 * Stand-in for the sign-in and share SDK's 微信朋友圈 platform (cn.sharesdk.wechat.moments.WechatMoments); see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME, "微信朋友圈");
    }

    @Override
    public Platform.ShareParams newShareParams() {
        return new ShareParams();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
