/*
 * Stand-in for the sign-in and share SDK's 微信 platform (cn.sharesdk.wechat.friends.Wechat); see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "微信");
    }

    @Override
    public Platform.ShareParams newShareParams() {
        return new ShareParams();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
