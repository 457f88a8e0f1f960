/*
 * Runnable that makes the given result dialog lay out its window each time it runs.
 */
package com.cydavo.app.game.kline;

class DialogRunnable implements Runnable {

    final BaseKlineGamePlayActivity.ResultDialog dialog;

    DialogRunnable(BaseKlineGamePlayActivity.ResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.layoutWindow();
    }

}
