/*
 * Stand-in for the sign-in and share SDK's QQ空间 platform (cn.sharesdk.tencent.qzone.QZone); see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME, "QQ空间");
    }

    @Override
    public Platform.ShareParams newShareParams() {
        return new ShareParams();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
