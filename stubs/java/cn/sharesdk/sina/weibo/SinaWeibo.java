/*
 * Stand-in for the sign-in and share SDK's 新浪微博 platform (cn.sharesdk.sina.weibo.SinaWeibo); see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME, "新浪微博");
    }

    @Override
    public Platform.ShareParams newShareParams() {
        return new ShareParams();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
