/*
 * Stand-in for the share panel's hook (cn.sharesdk.onekeyshare): OnekeyShare calls onShare with
 * the chosen platform and its ShareParams before sharing, so the app can change them.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams params);
}
