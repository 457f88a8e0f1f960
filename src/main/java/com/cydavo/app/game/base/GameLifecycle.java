package com.cydavo.app.game.base;

/**
 * 公共生命周期的定义
 *
 */
public interface GameLifecycle {

    /**
     * 游戏生命周期的暂停回调，在Activity的onPause时调用
     */
    void onGamePause();
    /**
     * 游戏生命周期的恢复回调，在Activity的onResume时调用
     */
    void onGameResume();

}
