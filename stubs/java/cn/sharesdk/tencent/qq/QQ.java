/*
 * Stand-in for the sign-in and share SDK's QQ platform (cn.sharesdk.tencent.qq.QQ); see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "QQ");
    }

    @Override
    public Platform.ShareParams newShareParams() {
        return new ShareParams();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
