/*
 * Stand-in for the sign-in and share SDK's result callback (cn.sharesdk.framework).
 * Platform calls it on the main thread; action 8 is "show user", 9 is "share".
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
