/*
 * Maps the activity's onResume and onPause onto the GameLifecycle callbacks, each called after the
 * superclass step.
 */
package com.cydavo.app.game.base;

import com.cydavo.app.base.LoadingActivity;

/**
 * 实现公共的生命周期接口的Activity
 *
 */
public abstract class BaseGameActivity extends LoadingActivity implements GameLifecycle{
    @Override
    protected void onResume() {
        super.onResume();
        onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onGamePause();
    }
}
