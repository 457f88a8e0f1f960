/*
 * Stand-in for the JPush push SDK's alias callback: JPushInterface.setAliasAndTags answers it.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
