/*
 * Stand-in for the sign-in and share SDK's entry point (cn.sharesdk.framework.ShareSDK): one
 * Platform object a platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * This stub does nothing here, whereas the real initSDK sets the SDK up before any platform is
     * used.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) {
                p = new Wechat(context);
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments(context);
            } else if (QQ.NAME.equals(name)) {
                p = new QQ(context);
            } else if (QZone.NAME.equals(name)) {
                p = new QZone(context);
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo(context);
            } else {
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }
}
